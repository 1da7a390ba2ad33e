// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the running client, its world
// and local player. The host creates it.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_638 field_1687; // world
    public class_746 field_1724; // player
    public float tickDelta;

    public class_310(class_638 world, class_746 player) {
        this.field_1687 = world;
        this.field_1724 = player;
        instance = this;
    }

    public static class_310 method_1551() { return instance; } // getInstance

    public float method_1488() { return tickDelta; } // getTickDelta
}

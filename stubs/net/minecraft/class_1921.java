// Stand-in for Minecraft's RenderLayer (intermediary class_1921): its name and the texture it draws.
package net.minecraft;

public class class_1921 {
    private final String name;
    private final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    /** getEntityCutout */
    public static class_1921 method_23578(class_2960 texture) { return new class_1921("entity_cutout", texture); }

    /** getEntityTranslucent */
    public static class_1921 method_23580(class_2960 texture) { return new class_1921("entity_translucent", texture); }

    public String name() { return name; }

    public class_2960 texture() { return texture; }

    @Override
    public String toString() { return name + "[" + texture + "]"; }
}

// Stand-in for Minecraft's LivingEntityRenderer (intermediary class_922): holds the entity model.
package net.minecraft;

public class class_922<T extends class_1309, M extends class_583<T>> {
    private final M model;

    public class_922(M model) { this.model = model; }

    public M method_4038() { return model; } // getModel
}

// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): takes one whole vertex.
package net.minecraft;

public interface class_4588 {
    /** vertex: position, colour (0..1), texture uv, overlay, light and normal. */
    void method_23919(float x, float y, float z, float red, float green, float blue, float alpha,
                      float u, float v, int overlay, int light, float normalX, float normalY, float normalZ);
}

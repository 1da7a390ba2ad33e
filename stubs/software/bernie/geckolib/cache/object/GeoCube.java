// Small working replacement for GeckoLib's GeoCube: a baked cube's faces, pivot, rotation (radians)
// and size in model pixels.
package software.bernie.geckolib.cache.object;

import net.minecraft.class_243;

import org.joml.Vector3f;

public record GeoCube(Quad[] quads, class_243 pivot, class_243 rotation, class_243 size) {

    /** One face: four corners in blocks with their texture uv (0..1), and the face normal. */
    public record Quad(Vertex[] vertices, Vector3f normal) {
    }

    public record Vertex(Vector3f position, float u, float v) {
    }
}

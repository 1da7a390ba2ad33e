// Small working replacement for GeckoLib's raw Model: one geo.json geometry as written, before baking.
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.JsonElement;

public record Model(int textureWidth, int textureHeight, Bone[] bones) {

    /** A bone: pivot and rotation (degrees) in model pixels, parent by name. */
    public record Bone(String name, String parent, double[] pivot, double[] rotation, Boolean neverRender, Cube[] cubes) {
    }

    /** A cube: origin and size in pixels; uv is a box uv [u, v] or an object of faces with uv and uv_size. */
    public record Cube(double[] origin, double[] size, double[] pivot, double[] rotation, JsonElement uv) {
    }
}

// Small working replacement for GeckoLib's JsonUtil: the Gson that reads geo.json models and
// animation sets.
package software.bernie.geckolib.util;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.loading.json.raw.Model;
import software.bernie.geckolib.loading.object.BakedAnimations;

public final class JsonUtil {
    private JsonUtil() {}

    public static final Gson GEO_GSON = new GsonBuilder()
            .registerTypeAdapter(Model.class, (JsonDeserializer<Model>) (json, type, context) -> readModel(json.getAsJsonObject()))
            .registerTypeAdapter(BakedAnimations.class, (JsonDeserializer<BakedAnimations>) (json, type, context) -> {
                // The object under "animations": each key names one animation.
                Map<String, Animation> animations = new LinkedHashMap<>();
                // Keeps only each animation's name and length, whereas GeckoLib also bakes its
                // keyframes and loop settings.
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    JsonObject anim = entry.getValue().getAsJsonObject();
                    // A missing length gives 0 here, whereas GeckoLib works it out from the
                    // keyframes.
                    double length = anim.has("animation_length") ? anim.get("animation_length").getAsDouble() : 0;
                    animations.put(entry.getKey(), new Animation(entry.getKey(), length));
                }
                return new BakedAnimations(animations);
            })
            .create();

    /** The first geometry of a "minecraft:geometry" array, else of a legacy "geometry.*" key. */
    private static Model readModel(JsonObject root) {
        JsonObject geometry = null;
        if (root.has("minecraft:geometry")) {
            geometry = root.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        } else {
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (entry.getKey().startsWith("geometry.")) {
                    geometry = entry.getValue().getAsJsonObject();
                    break;
                }
            }
        }
        if (geometry == null) throw new JsonParseException("No geometry in model");
        JsonObject description = geometry.has("description") ? geometry.getAsJsonObject("description") : geometry;
        int width = description.has("texture_width") ? description.get("texture_width").getAsInt()
                : description.has("texturewidth") ? description.get("texturewidth").getAsInt() : 64;
        int height = description.has("texture_height") ? description.get("texture_height").getAsInt()
                : description.has("textureheight") ? description.get("textureheight").getAsInt() : 64;
        Model.Bone[] bones = new Gson().fromJson(geometry.get("bones"), Model.Bone[].class);
        return new Model(width, height, bones == null ? new Model.Bone[0] : bones);
    }
}

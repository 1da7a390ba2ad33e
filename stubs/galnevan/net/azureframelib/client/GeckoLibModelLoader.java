// Small working replacement for AzureFrameLib's GeckoLibModelLoader: baked models and animations that
// GeckoLib's cache holds, and animation JSON baked into it.
package galnevan.net.azureframelib.client;

import com.google.gson.JsonParser;

import net.minecraft.class_2960;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.loading.object.BakedAnimations;
import software.bernie.geckolib.util.JsonUtil;

public final class GeckoLibModelLoader {
    private GeckoLibModelLoader() {}

    public static Object getOrLoadBakedModel(class_2960 location) {
        return GeckoLibCache.getBakedModels().get(location);
    }

    public static Object getOrLoadBakedAnimations(class_2960 location) {
        return GeckoLibCache.getBakedAnimations().get(location);
    }

    /** Parses an animation file's "animations" object and caches it at the location. */
    public static Object bakeAnimationsFromJson(class_2960 location, String content) {
        BakedAnimations animations = JsonUtil.GEO_GSON.fromJson(
                JsonParser.parseString(content).getAsJsonObject().get("animations"), BakedAnimations.class);
        GeckoLibCache.getBakedAnimations().put(location, animations);
        return animations;
    }
}

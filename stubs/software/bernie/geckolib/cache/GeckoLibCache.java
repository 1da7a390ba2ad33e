// Small working replacement for GeckoLib's GeckoLibCache: the baked models and animation sets by location.
package software.bernie.geckolib.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.loading.object.BakedAnimations;

public final class GeckoLibCache {
    private static final Map<class_2960, BakedGeoModel> BAKED_MODELS = new ConcurrentHashMap<>();
    private static final Map<class_2960, BakedAnimations> BAKED_ANIMATIONS = new ConcurrentHashMap<>();

    private GeckoLibCache() {}

    public static Map<class_2960, BakedGeoModel> getBakedModels() { return BAKED_MODELS; }

    public static Map<class_2960, BakedAnimations> getBakedAnimations() { return BAKED_ANIMATIONS; }
}

// Small working replacement for GeckoLib's GeoModel: reads models and animations from GeckoLibCache
// and runs the animatable's controllers each frame.
package software.bernie.geckolib.model;

import java.util.function.BiConsumer;

import net.minecraft.class_2960;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.DataTicket;
import software.bernie.geckolib.loading.object.BakedAnimations;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor processor = new AnimationProcessor();
    private BakedGeoModel currentModel;

    public abstract class_2960 getModelResource(T animatable);

    public abstract class_2960 getTextureResource(T animatable);

    public abstract class_2960 getAnimationResource(T animatable);

    /** The cached model at the location; a new one becomes the processor's active model. */
    public BakedGeoModel getBakedModel(class_2960 location) {
        BakedGeoModel model = GeckoLibCache.getBakedModels().get(location);
        if (model == null) throw new IllegalStateException("Unable to find model " + location);
        if (model != currentModel) {
            processor.setActiveModel(model);
            currentModel = model;
        }
        return currentModel;
    }

    /** The named animation of the animatable's animation set; null when the set lacks it. */
    public Animation getAnimation(T animatable, String name) {
        class_2960 location = getAnimationResource(animatable);
        BakedAnimations animations = GeckoLibCache.getBakedAnimations().get(location);
        if (animations == null) throw new IllegalStateException("Unable to find animations " + location);
        return animations.getAnimation(name);
    }

    public AnimationProcessor getAnimationProcessor() { return processor; }

    /** Hook for models that add their own state data; this one adds none. */
    public void addAdditionalStateData(T animatable, long instanceId, BiConsumer<DataTicket<Object>, Object> dataConsumer) {
    }

    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(this, animationState);
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    /** Hook for changes to bones after the controllers ran; this one makes none. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}

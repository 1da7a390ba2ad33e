// Small working replacement for GeckoLib's AnimationController: each frame it asks its predicate what to
// play and resolves that animation through the model. No keyframes are applied to bones here.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.model.GeoModel;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentRawAnimation;
    private boolean needsAnimationReload;
    private Animation currentAnimation;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public String getName() { return name; }

    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation != null && !rawAnimation.equals(currentRawAnimation)) {
            currentRawAnimation = rawAnimation;
            needsAnimationReload = true;
        }
    }

    /** The animation being played, or null when none resolved. */
    public Animation getCurrentAnimation() { return currentAnimation; }

    /** Runs the predicate for this frame; a new or not yet found animation is looked up in the model. */
    public void process(GeoModel<T> model, AnimationState<T> state) {
        if (stateHandler.handle(state.withController(this)) == PlayState.STOP || currentRawAnimation == null
                || currentRawAnimation.getAnimationStages().isEmpty()) {
            currentRawAnimation = null;
            currentAnimation = null;
            return;
        }
        if (needsAnimationReload || currentAnimation == null) {
            needsAnimationReload = false;
            currentAnimation = model.getAnimation(animatable, currentRawAnimation.getAnimationStages().get(0));
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}

package galnevan.net.customraces.client.render;

import java.util.UUID;

import net.minecraft.class_310;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Minimal GeoAnimatable implementation for GeckoLib model rendering.
 * Uses a stable UUID stored at construction time to ensure consistent instance cache IDs.
 * Version-safe: no reflection, no EntityRenderDispatcher calls.
 */
public class WereAnimatable implements GeoAnimatable {
    private final UUID uuid;
    private final AnimatableInstanceCache cache;

    public String currentAnimName = "animation.were.idle";
    public float netHeadYaw = 0.0F;
    public float headPitch = 0.0F;

    // Cache the raw animation so it is only rebuilt when the name changes
    private String lastAnimName = null;
    private RawAnimation currentRawAnim = null;

    public WereAnimatable(UUID uuid) {
        // A null id gets a random UUID, so the instance cache key is never null. It stays stable
        // across instances only when the caller passes the same id.
        this.uuid = (uuid != null) ? uuid : UUID.randomUUID();
        this.cache = GeckoLibUtil.createInstanceCache(this);
    }

    public UUID getUuid() {
        return uuid;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 4 is the controller's transition time in ticks when it switches between animations.
        controllers.add(new AnimationController<>(this, "controller", 4, this::animPredicate));
    }

    /**
     * AnimationController predicate. Called every frame while this controller
     * is evaluating which animation to play.
     *
     * Strategy:
     *   1. Re-apply the raw animation only when the name actually changes.
     *   2. If no animation is wanted (null/empty), return STOP.
     */
    private PlayState animPredicate(AnimationState<WereAnimatable> state) {
        if (currentAnimName == null || currentAnimName.isEmpty()) {
            // No active animation requested. Clear the cache so the next
            // real request re-triggers setAnimation() cleanly.
            lastAnimName = null;
            currentRawAnim = null;
            return PlayState.STOP;
        }

        // currentRawAnim is null on the first call and after a STOP reset. Either case forces
        // setAnimation even if the name matches the last one.
        if (currentRawAnim == null || !currentAnimName.equals(lastAnimName)) {
            lastAnimName = currentAnimName;
            // thenLoop repeats the named animation until currentAnimName changes.
            currentRawAnim = RawAnimation.begin().thenLoop(currentAnimName);
            state.getController().setAnimation(currentRawAnim);
        }

        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // Tick from the local player's age plus partial tick, falling back to wall-clock time
    @Override
    public double getTick(Object obj) {
        try {
            class_310 mc = class_310.method_1551();
            // Any missing value or thrown error falls through to the wall-clock tick instead of
            // propagating into GeckoLib.
            if (mc != null && mc.field_1687 != null && mc.field_1724 != null) {
                return mc.field_1724.field_6012 + mc.method_1488();
            }
        } catch (Throwable ignored) {
        }
        // 50 ms per tick keeps the fallback at 20 ticks per second, so 1000 ms gives 20.0.
        return System.currentTimeMillis() / 50.0;
    }
}

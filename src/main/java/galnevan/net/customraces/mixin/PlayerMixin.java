package galnevan.net.customraces.mixin;

import galnevan.net.customraces.data.ModelHitboxHelper;
import galnevan.net.customraces.integration.PehkuiIntegration;

import net.minecraft.class_1657;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to modify player hitbox dimensions based on model scale.
 * Skipped when Pehkui is loaded.
 */
@Mixin(class_1657.class)
public abstract class PlayerMixin {

    /**
     * Modifies entity dimensions when getDimensions is called.
     */
    @Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
    private void customraces$modifyDimensions(class_4050 pose, CallbackInfoReturnable<class_4048> cir) {
        // Pehkui handles dimension scaling itself
        if (PehkuiIntegration.isPehkuiLoaded()) {
            // Leave the vanilla value untouched so the size is not scaled twice.
            return;
        }

        // At runtime this is the player being sized; the cast goes through Object because the
        // mixin class is unrelated at compile time.
        class_1657 player = (class_1657) (Object) this;

        // Get original dimensions
        class_4048 original = cir.getReturnValue();

        // Get modified dimensions from helper
        class_4048 modified = ModelHitboxHelper.getPlayerDimensions(player, original, pose);

        // Only modify if dimensions changed
        if (modified != null && modified != original) {
            // Identity, not equality: a null result or the same instance keeps the vanilla
            // dimensions.
            cir.setReturnValue(modified);
        }
    }
}

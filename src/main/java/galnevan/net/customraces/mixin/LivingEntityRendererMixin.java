package galnevan.net.customraces.mixin;

import galnevan.net.customraces.client.render.WereModelRenderer;
import galnevan.net.customraces.data.RaceData;
import galnevan.net.customraces.data.RaceRegistry;

import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to control base model visibility for player entities in were form.
 */
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin<T extends class_1309, M extends class_583<T>> {

    /**
     * Runs before vanilla draws, so the visibility set here applies to the body parts drawn in
     * this same call.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void onRenderLivingHead(T entity, float entityYaw, float partialTicks,
                                    class_4587 poseStack, class_4597 buffer, int packedLight, CallbackInfo ci) {
        if (entity instanceof class_742 player) {
            // At compile time this is the mixin class; at runtime it is the target renderer, hence
            // the cast through Object.
            @SuppressWarnings("unchecked")
            class_922<T, M> renderer = (class_922<T, M>) (Object) this;
            // Check if the renderer has a player model with accessible body parts
            M model = renderer.method_4038();
            if (model instanceof class_591) {
                class_591<?> playerModel = (class_591<?>) model;

                // Check if player is in were form with an available model
                RaceData race = RaceRegistry.getPlayerRace(player.method_5667());
                // A null race shows the base model. Both checks must pass, so a were form with no
                // available model still draws the normal body instead of nothing.
                if (race != null && WereModelRenderer.isWereForm(player, race) &&
                        WereModelRenderer.isModelAvailable(race)) {
                    // Hide base body parts while the were model is rendered
                    WereModelRenderer.setBaseModelVisible(playerModel, false);
                    WereModelRenderer.renderWere(player, race, poseStack, buffer, packedLight);
                } else {
                    // Ensure base model is visible otherwise
                    WereModelRenderer.setBaseModelVisible(playerModel, true);
                }
            }
        }
    }

    /**
     * The model belongs to the renderer and is reused for every entity it draws, so parts hidden
     * at HEAD are shown again here before the next entity renders.
     */
    @Inject(method = "render", at = @At("RETURN"))
    private void onRenderLivingReturn(T entity, float entityYaw, float partialTicks,
                                      class_4587 poseStack, class_4597 buffer, int packedLight, CallbackInfo ci) {
        if (entity instanceof class_742 player) {
            @SuppressWarnings("unchecked")
            class_922<T, M> renderer = (class_922<T, M>) (Object) this;
            // Check if the renderer has a player model with accessible body parts
            M model = renderer.method_4038();
            if (model instanceof class_591) {
                class_591<?> playerModel = (class_591<?>) model;
                WereModelRenderer.setBaseModelVisible(playerModel, true);
            }
        }
    }
}

/*
 * Draws a player's alternate "were" form through GeckoLib's render pipeline, with one shared
 * renderer instance handed out by get(). renderWere is the entry point: it rejects missing or
 * ignored asset locations, picks a per-player animatable, and stores it and the player in instance
 * fields. getAnimatable, getRenderType and getRenderColor read those fields while defaultRender
 * runs, so they must be set before each draw. Inside the pipeline, preRender mirrors and lifts the
 * pose, actuallyRender advances animations once per frame, and renderRecursively drops hidden and
 * hitbox bones along with their children.
 */
package galnevan.net.customraces.client.render;

import galnevan.net.customraces.data.ModelHitboxHelper;
import galnevan.net.customraces.data.RaceData;
import galnevan.net.customraces.data.RaceRegistry;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_742;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayersContainer;

/**
 * Renderer GeckoLib para a forma "were" dos jogadores.
 */
public class WereGeoRenderer implements GeoRenderer<WereAnimatable> {
    /**
     * Single renderer shared by every caller, so the model and the current-player fields below are
     * shared too.
     */
    private static final WereGeoRenderer INSTANCE = new WereGeoRenderer();

    /**
     * One model serves all players; renderWere calls updateContext before each draw so it reflects
     * the race and locations of the player being drawn.
     */
    private final WereGeoModel model = new WereGeoModel();
    private final GeoRenderLayersContainer<WereAnimatable> renderLayers = new GeoRenderLayersContainer<>(this);

    /**
     * There is one animatable per player, kept across frames so animation state carries over. The
     * player is held weakly, so its entry goes once the game drops the player.
     */
    private final Map<class_742, WereAnimatable> animatables = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Set by renderWere just before drawing and left in place afterwards, so these fields hold the
     * last drawn player until the next call.
     */
    private WereAnimatable currentAnimatable;
    private class_742 currentPlayer;

    /**
     * Copy of the pose matrix taken in preRender before the mirror and shift, so it holds the
     * untransformed entity frame.
     */
    protected Matrix4f renderTranslations;

    public static WereGeoRenderer get() {
        return INSTANCE;
    }

    public GeoModel<WereAnimatable> getGeoModel() {
        return this.model;
    }

    @Override
    public WereAnimatable getAnimatable() {
        return this.currentAnimatable;
    }

    @Override
    public long getInstanceId(WereAnimatable animatable) {
        // The UUID's int hash is widened to long, so ids stay within int range; a null animatable
        // gets 0.
        return animatable != null ? animatable.getUuid().hashCode() : 0L;
    }

    @Override
    public class_2960 getTextureLocation(WereAnimatable animatable) {
        // Any failure or null from the model falls back to the default texture, so a bad texture
        // entry still draws something.
        try {
            class_2960 loc = this.model.getTextureResource(animatable);
            return loc != null ? loc : GeckoAssetResolver.DEFAULT_TEXTURE_LOCATION;
        } catch (Throwable t) {
            return GeckoAssetResolver.DEFAULT_TEXTURE_LOCATION;
        }
    }

    @Override
    public class_1921 getRenderType(WereAnimatable animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        // Reads currentPlayer, which renderWere sets before drawing; with no player the second
        // render type is always used.
        boolean isInvisible = currentPlayer != null && (currentPlayer.method_5767() || currentPlayer.method_7325());
        return isInvisible ? class_1921.method_23580(texture) : class_1921.method_23578(texture);
    }

    @Override
    public Color getRenderColor(WereAnimatable animatable, float partialTick, int packedLight) {
        // The tint check runs first, so a player matching both conditions gets the reddish colour
        // at full alpha rather than the faded one.
        if (currentPlayer != null) {
            if (currentPlayer.field_6235 > 0 || currentPlayer.field_6213 > 0) {
                return Color.ofRGBA(255, 120, 120, 255);
            }
            if (currentPlayer.method_5767() || currentPlayer.method_7325()) {
                // An alpha of 40 out of 255 leaves the model at about 16% opacity.
                return Color.ofRGBA(255, 255, 255, 40);
            }
        }
        return Color.ofRGBA(255, 255, 255, 255);
    }

    @Override
    public void preRender(class_4587 poseStack, WereAnimatable animatable, BakedGeoModel model, class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        this.renderTranslations = new Matrix4f(poseStack.method_23760().method_23761());

        // ALINHAMENTO VANILLA DO JOGADOR:
        // Espelha os eixos X e Y, como o renderer vanilla de entidades vivas
        poseStack.method_22905(-1.0F, -1.0F, 1.0F);

        // Ajusta a altura Y para colocar as patas do modelo no chão
        poseStack.method_22904(0.0, -1.501, 0.0);
    }

    public void fireCompileRenderLayersEvent() {}

    public boolean firePreRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
        // Returns true so the pre-render hook never stops the draw.
        return true;
    }

    public void firePostRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {}

    @Override
    public void updateAnimatedTextureFrame(WereAnimatable animatable) {}

    @Override
    public void actuallyRender(class_4587 poseStack, WereAnimatable animatable, BakedGeoModel model, class_1921 renderType, class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Animation runs only on the first pass; re-renders reuse the pose already computed for
        // this frame.
        if (!isReRender && animatable != null) {
            try {
                // Limb swing, swing amount and movement are fixed at zero and false; only the tick
                // and the model's extra data drive the animation.
                AnimationState<WereAnimatable> animationState = new AnimationState<>(animatable, 0.0F, 0.0F, partialTick, false);
                long instanceId = getInstanceId(animatable);
                GeoModel<WereAnimatable> currentModel = getGeoModel();

                animationState.setData(DataTickets.TICK, animatable.getTick(animatable));

                currentModel.addAdditionalStateData(animatable, instanceId, animationState::setData);
                currentModel.handleAnimations(animatable, instanceId, animationState);
            } catch (Throwable ignored) {}
        }

        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    @Override
    public void renderRecursively(class_4587 poseStack, WereAnimatable animatable, GeoBone bone, class_1921 renderType, class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (bone != null) {
            // Returning before the super call also skips all child bones. shouldNeverRender may be
            // null, which Boolean.TRUE.equals treats as false.
            if (bone.isHidden() || ModelHitboxHelper.isHitboxName(bone.getName()) || Boolean.TRUE.equals(bone.shouldNeverRender())) {
                return;
            }
        }
        GeoRenderer.super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    @Override
    public void renderCubesOfBone(class_4587 poseStack, GeoBone bone, class_4588 buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Delega à implementação padrão do GeoRenderer
        GeoRenderer.super.renderCubesOfBone(poseStack, bone, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    public boolean renderWere(
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            class_742 player,
            RaceData race,
            class_2960 modelLoc,
            class_2960 textureLoc,
            class_2960 animLoc,
            float netHeadYaw,
            float headPitch) {
        // Each early false tells the caller nothing was drawn, for a null model location or an
        // ignored model or race path.
        if (modelLoc == null) {
            return false;
        }

        if (RaceRegistry.isIgnoredConfigName(modelLoc.toString())) {
            return false;
        }

        if (race != null && RaceRegistry.isIgnoredConfigName(race.wereModelPath)) {
            return false;
        }

        try {
            // Without a player a new animatable with a random UUID is used and not kept.
            WereAnimatable animatable = player != null
                    ? animatables.computeIfAbsent(player, p -> new WereAnimatable(p.method_5667())) : new WereAnimatable(null);
            // These must be set before defaultRender, because the render type and colour callbacks
            // read them during the draw.
            this.currentAnimatable = animatable;
            this.currentPlayer = player;

            // Passa os ângulos da cabeça para o animatable do Gecko
            animatable.netHeadYaw = netHeadYaw;
            animatable.headPitch = headPitch;

            // Resolve qual animação do arquivo corresponde ao estado atual do jogador
            String activeAnim = GeckoLibWereRenderer.resolveActiveAnimation(player, race);
            // The state name from the player and race is mapped to a key that exists in the
            // animation file and stored on the animatable.
            animatable.currentAnimName = GeckoLibWereRenderer.findMatchingAnimationKey(modelLoc, animLoc, activeAnim);

            model.updateContext(race, modelLoc, textureLoc, animLoc);
            BakedGeoModel baked = model.getBakedModel(modelLoc);

            // A model that failed to bake or has no top-level bones is treated as not drawn.
            if (baked == null || baked.topLevelBones() == null || baked.topLevelBones().isEmpty()) {
                return false;
            }

            // Stays 0 when the client instance is unavailable or the lookup throws.
            float partialTick = 0.0F;
            try {
                class_310 mc = class_310.method_1551();
                if (mc != null) {
                    partialTick = mc.method_1488();
                }
            } catch (Throwable ignored) {}

            try {
                // The finally block pops this push even if rendering throws, keeping the caller's
                // pose stack depth balanced.
                poseStack.method_22903();

                // Renderiza pelo pipeline padrão do GeckoLib
                this.defaultRender(poseStack, animatable, buffer, null, null, 0.0F, partialTick, packedLight);
                // True is returned only once defaultRender finishes without an exception.
                return true;
            } catch (Throwable t) {
                return false;
            } finally {
                poseStack.method_22909();
            }
        } catch (Throwable t) {
            return false;
        }
    }
}

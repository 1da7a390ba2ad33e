package galnevan.net.customraces.client.render;

import galnevan.net.customraces.data.ModelHitboxHelper;
import galnevan.net.customraces.data.RaceData;
import galnevan.net.customraces.event.WereRaceTransformHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;

import org.joml.Quaternionf;

/**
 * Were form on the player renderer: whether it applies, whether its model resolves, hiding the
 * base body and drawing the were model in its place.
 */
public final class WereModelRenderer {
    /** The were model, texture and animation locations of each race; a null model when it does not resolve. */
    private record Locations(class_2960 model, class_2960 texture, class_2960 animation) {
    }

    private static final Map<RaceData, Locations> LOCATIONS = new ConcurrentHashMap<>();

    private WereModelRenderer() {}

    public static boolean isWereForm(class_742 player, RaceData race) {
        return player != null && race != null && race.enableWereRace && WereRaceTransformHandler.isTransformed(player.method_5667());
    }

    public static boolean isModelAvailable(RaceData race) {
        return race != null && locations(race).model() != null;
    }

    private static Locations locations(RaceData race) {
        return LOCATIONS.computeIfAbsent(race, key -> new Locations(GeckoAssetResolver.modelLocation(race.wereModelPath),
                GeckoAssetResolver.textureLocation(race), GeckoAssetResolver.animationLocation(race)));
    }

    public static void setBaseModelVisible(class_591<?> model, boolean visible) {
        model.method_2805(visible);
    }

    /**
     * Draws the race's were model for the player, turned by the body yaw as vanilla turns the body,
     * with the head's yaw relative to the body. Returns whether anything was drawn.
     */
    public static boolean renderWere(class_742 player, RaceData race, class_4587 poseStack, class_4597 buffer, int packedLight) {
        Locations locations = locations(race);
        poseStack.method_22903();
        try {
            poseStack.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0F - player.field_6283)));
            float netHeadYaw = player.field_6241 - player.field_6283;
            netHeadYaw = ((netHeadYaw + 180.0F) % 360.0F + 360.0F) % 360.0F - 180.0F; // wrapped to [-180, 180)
            return WereGeoRenderer.get().renderWere(poseStack, buffer, packedLight, player, race, locations.model(),
                    locations.texture(), locations.animation(), netHeadYaw, player.method_36455());
        } finally {
            poseStack.method_22909();
        }
    }

    /** Forgets every lookup, so models and animations added or changed on disk are found again. */
    public static void clearLookupCaches() {
        LOCATIONS.clear();
        ModelHitboxHelper.clearCaches();
        WereGeoModel.clearFailureCaches();
    }
}

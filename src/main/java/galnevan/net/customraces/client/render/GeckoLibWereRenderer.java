package galnevan.net.customraces.client.render;

import galnevan.net.customraces.data.RaceData;

import java.util.Locale;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_742;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.loading.object.BakedAnimations;

/**
 * Picks the were animation for what the player is doing, and its key in the loaded animation set.
 */
public final class GeckoLibWereRenderer {
    /** Squared horizontal speed, in blocks per tick, above which the player counts as walking. */
    private static final double WALK_SPEED_SQ = 1.0E-4;

    private GeckoLibWereRenderer() {}

    public static String resolveActiveAnimation(class_742 player, RaceData race) {
        if (player == null) return "animation.were.idle";
        if (player.method_5715()) return "animation.were.sneak";
        if (player.method_5624()) return "animation.were.run";
        class_243 velocity = player.method_18798();
        if (velocity != null && velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350 > WALK_SPEED_SQ) {
            return "animation.were.walk";
        }
        return "animation.were.idle";
    }

    /** The key of the loaded set that is active or ends in its last segment; active itself when none is loaded or matches. */
    public static String findMatchingAnimationKey(class_2960 modelLoc, class_2960 animLoc, String active) {
        BakedAnimations loaded = animLoc != null ? GeckoLibCache.getBakedAnimations().get(animLoc) : null;
        if (active == null || loaded == null || loaded.animations() == null || loaded.animations().containsKey(active)) {
            return active;
        }
        String lastSegment = active.substring(active.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String key : loaded.animations().keySet()) {
            if (key.toLowerCase(Locale.ROOT).endsWith(lastSegment)) return key;
        }
        return active;
    }
}

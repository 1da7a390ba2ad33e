// Small working replacement for AzureFrameLib's ModelHitboxHelper: which bone names mark a collision box.
package galnevan.net.azureframelib.model;

import java.util.Locale;

public final class ModelHitboxHelper {
    private ModelHitboxHelper() {}

    /** Collision-named bones: names holding "collision", "collider" or "hurtbox". */
    public static boolean isHitboxBone(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.contains("collision") || lower.contains("collider") || lower.contains("hurtbox");
    }
}

// Stand-in for Minecraft's PlayerEntity (intermediary class_1657) with the vanilla size per pose.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1309 {
    public boolean spectator;

    public class_1657(UUID uuid) { super(uuid); }

    public boolean method_7325() { return spectator; } // isSpectator

    /** getDimensions: the vanilla player size for a pose, the value that PlayerMixin receives. */
    public class_4048 method_18377(class_4050 pose) {
        return switch (pose) {
            case field_18081 -> class_4048.method_18384(0.6F, 1.5F);
            case field_18079, field_18077, field_18080 -> class_4048.method_18384(0.6F, 0.6F);
            default -> class_4048.method_18384(0.6F, 1.8F);
        };
    }
}

// Stand-in for Minecraft's Entity (intermediary class_1297); its state is plain fields that the
// host (the example or a test) sets.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    public int field_6012; // age in ticks
    public boolean sneaking, sprinting, invisible;
    public class_243 velocity = new class_243(0, 0, 0);
    public float pitch;

    public class_1297(UUID uuid) { this.uuid = uuid; }

    public UUID method_5667() { return uuid; }        // getUuid
    public boolean method_5715() { return sneaking; }  // isSneaking
    public boolean method_5624() { return sprinting; } // isSprinting
    public class_243 method_18798() { return velocity; } // getVelocity
    public float method_36455() { return pitch; }      // getPitch
    public boolean method_5767() { return invisible; } // isInvisible
}

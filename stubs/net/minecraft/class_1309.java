// Stand-in for Minecraft's LivingEntity (intermediary class_1309).
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    public int field_6235;   // hurtTime
    public int field_6213;   // deathTime
    public float field_6283; // bodyYaw
    public float field_6241; // headYaw

    public class_1309(UUID uuid) { super(uuid); }
}

// Stand-in for Minecraft's EntityPose (intermediary class_4050), the poses that the mod reads.
package net.minecraft;

public enum class_4050 {
    field_18076, // STANDING
    field_18077, // FALL_FLYING
    field_18079, // SWIMMING
    field_18080, // SPIN_ATTACK
    field_18081  // CROUCHING
}

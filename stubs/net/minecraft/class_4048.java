// Stand-in for Minecraft's EntityDimensions (intermediary class_4048): width and height in blocks.
package net.minecraft;

public final class class_4048 {
    public final float field_18067; // width
    public final float field_18068; // height
    public final boolean field_18069; // fixed

    private class_4048(float width, float height, boolean fixed) {
        this.field_18067 = width;
        this.field_18068 = height;
        this.field_18069 = fixed;
    }

    /** changing: dimensions that scale with the entity. */
    public static class_4048 method_18384(float width, float height) {
        return new class_4048(width, height, false);
    }

    @Override
    public String toString() { return "EntityDimensions w=" + field_18067 + ", h=" + field_18068 + ", fixed=" + field_18069; }
}

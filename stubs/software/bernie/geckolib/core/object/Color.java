// Small working replacement for GeckoLib's Color: one ARGB colour.
package software.bernie.geckolib.core.object;

public record Color(int argbInt) {

    public static Color ofRGBA(int red, int green, int blue, int alpha) {
        return new Color((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
    }

    public float getRedFloat() { return (argbInt >> 16 & 0xFF) / 255f; }

    public float getGreenFloat() { return (argbInt >> 8 & 0xFF) / 255f; }

    public float getBlueFloat() { return (argbInt & 0xFF) / 255f; }

    public float getAlphaFloat() { return (argbInt >>> 24) / 255f; }
}

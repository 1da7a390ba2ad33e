// Small working replacement for GeckoLib's Animation: a named animation and its length in seconds.
package software.bernie.geckolib.core.animation;

public record Animation(String name, double length) {
}

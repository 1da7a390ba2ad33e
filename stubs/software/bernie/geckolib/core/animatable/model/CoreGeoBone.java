// Small working replacement for GeckoLib's CoreGeoBone: what the animation side may change on a bone.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();

    void setHidden(boolean hidden);

    void setRotX(float rotX);

    void setRotY(float rotY);
}

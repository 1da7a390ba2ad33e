// Small working replacement for GeckoLib's GeoBone: a baked bone with its children, cubes,
// pivot (model pixels), rotation (radians), scale and visibility.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class GeoBone implements CoreGeoBone {
    private final String name;
    private final Boolean neverRender;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private final float pivotX, pivotY, pivotZ;
    private float rotX, rotY, rotZ;
    private final float scaleX = 1, scaleY = 1, scaleZ = 1; // no keyframes are applied here
    private boolean hidden;

    public GeoBone(String name, Boolean neverRender, float pivotX, float pivotY, float pivotZ,
                   float rotX, float rotY, float rotZ) {
        this.name = name;
        this.neverRender = neverRender;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
    }

    @Override
    public String getName() { return name; }

    public Boolean shouldNeverRender() { return neverRender; }

    public List<GeoBone> getChildBones() { return children; }

    public List<GeoCube> getCubes() { return cubes; }

    public float getPivotX() { return pivotX; }

    public float getPivotY() { return pivotY; }

    public float getPivotZ() { return pivotZ; }

    public float getRotX() { return rotX; }

    public float getRotY() { return rotY; }

    public float getRotZ() { return rotZ; }

    @Override
    public void setRotX(float rotX) { this.rotX = rotX; }

    @Override
    public void setRotY(float rotY) { this.rotY = rotY; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    public float getScaleZ() { return scaleZ; }

    public boolean isHidden() { return hidden; }

    @Override
    public void setHidden(boolean hidden) { this.hidden = hidden; }
}

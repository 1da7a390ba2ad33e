// Small working replacement for GeckoLib's AnimationProcessor: the bones of the model being animated.
package software.bernie.geckolib.core.animation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();

    /** Makes the model's bones, children included, the ones that animations act on. */
    public void setActiveModel(BakedGeoModel model) {
        bones.clear();
        for (GeoBone bone : model.topLevelBones()) registerBone(bone);
    }

    private void registerBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
        for (GeoBone child : bone.getChildBones()) registerBone(child);
    }

    public Collection<CoreGeoBone> getRegisteredBones() { return bones.values(); }

    public CoreGeoBone getBone(String name) { return bones.get(name); }
}

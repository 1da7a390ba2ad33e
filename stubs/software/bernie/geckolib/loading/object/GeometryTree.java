// Small working replacement for GeckoLib's GeometryTree: a raw model's bones arranged under their parents.
package software.bernie.geckolib.loading.object;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.loading.json.raw.Model;

public record GeometryTree(List<BoneStructure> topLevelBones, Model model) {

    public record BoneStructure(Model.Bone self, List<BoneStructure> children) {
    }

    public static GeometryTree fromModel(Model model) {
        Map<String, BoneStructure> byName = new LinkedHashMap<>();
        for (Model.Bone bone : model.bones()) byName.put(bone.name(), new BoneStructure(bone, new ArrayList<>()));
        List<BoneStructure> top = new ArrayList<>();
        for (BoneStructure structure : byName.values()) {
            BoneStructure parent = structure.self().parent() == null ? null : byName.get(structure.self().parent());
            (parent != null ? parent.children() : top).add(structure);
        }
        return new GeometryTree(top, model);
    }
}

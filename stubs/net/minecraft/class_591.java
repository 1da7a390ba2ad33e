// Stand-in for Minecraft's PlayerEntityModel (intermediary class_591): its body parts, each shown or
// hidden.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_591<T extends class_1309> extends class_583<T> {
    public final Map<String, Boolean> partsVisible = new LinkedHashMap<>();

    public class_591() {
        for (String part : new String[] {"head", "hat", "body", "jacket", "right_arm", "left_arm",
                "right_sleeve", "left_sleeve", "right_leg", "left_leg", "right_pants", "left_pants"}) {
            partsVisible.put(part, true);
        }
    }

    /** setVisible (BipedEntityModel): shows or hides every part. */
    public void method_2805(boolean visible) {
        partsVisible.replaceAll((part, was) -> visible);
    }
}

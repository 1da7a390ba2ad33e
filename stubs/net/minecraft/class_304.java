// Stand-in for Minecraft's KeyBinding (intermediary class_304): counts presses until they are read.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> KEYS_BY_ID = new HashMap<>();

    private int timesPressed;

    /** The key's id (its lang key), its default key code and its category's lang key. */
    public class_304(String translationKey, int code, String category) {
        KEYS_BY_ID.put(translationKey, this);
    }

    /** wasPressed: true once for each press not yet read. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** What the game's input handling does when the player presses the key with this id. */
    public static void press(String translationKey) {
        class_304 key = KEYS_BY_ID.get(translationKey);
        if (key != null) key.timesPressed++;
    }
}

// Stand-in for Minecraft's JsonHelper (intermediary class_3518).
package net.minecraft;

import com.google.gson.Gson;

public final class class_3518 {
    private class_3518() {}

    /** deserialize: reads content as the given type with the given Gson. */
    public static <T> T method_15284(Gson gson, String content, Class<T> type) {
        return gson.fromJson(content, type);
    }
}

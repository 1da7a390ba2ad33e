// Small working replacement for AzureFrameLib's AzureAssetIndex: models known by name, with their
// locations and hitboxes, and the listeners told when the index changes.
package galnevan.net.azureframelib.resource;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import galnevan.net.azureframelib.model.HitboxSize;

import net.minecraft.class_2960;

public final class AzureAssetIndex {
    private static final Map<String, class_2960> MODELS = new ConcurrentHashMap<>();
    private static final Map<class_2960, HitboxSize> HITBOXES = new ConcurrentHashMap<>();
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile boolean ready;

    private AzureAssetIndex() {}

    public static void onIndexChanged(Runnable listener) { LISTENERS.add(listener); }

    public static boolean isIndexReady() { return ready; }

    /** A model by its name or by its location's text. */
    public static Optional<class_2960> findModel(String name) {
        class_2960 byName = MODELS.get(name);
        if (byName != null) return Optional.of(byName);
        return MODELS.values().stream().filter(loc -> loc.toString().equals(name)).findFirst();
    }

    public static Optional<HitboxSize> getModelHitbox(class_2960 location) {
        return Optional.ofNullable(HITBOXES.get(location));
    }

    /** Indexes a model (its hitbox may be null); the index is then ready and its listeners are told. */
    public static void addModel(String name, class_2960 location, HitboxSize hitbox) {
        MODELS.put(name, location);
        if (hitbox != null) HITBOXES.put(location, hitbox);
        ready = true;
        for (Runnable listener : LISTENERS) listener.run();
    }
}

package galnevan.net.customraces.client.render;

import galnevan.net.azureframelib.resource.AzureAssetIndex;
import galnevan.net.customraces.data.RaceData;
import galnevan.net.customraces.data.RaceRegistry;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

import software.bernie.geckolib.cache.GeckoLibCache;

/**
 * Finds a race's were model, texture and animation: in the asset index, on disk under
 * config/custom_races/, or among the models GeckoLib has loaded; and names them as locations.
 */
public final class GeckoAssetResolver {
    public static final class_2960 DEFAULT_MODEL_LOCATION = new class_2960("customraces", "geo/were.geo.json");
    public static final class_2960 DEFAULT_TEXTURE_LOCATION = new class_2960("customraces", "textures/entity/were.png");
    public static final class_2960 DEFAULT_ANIMATION_LOCATION = new class_2960("customraces", "animations/were.animation.json");

    private static final String MODELS_DIR = "config/custom_races/models/";
    private static final String ANIMATIONS_DIR = "config/custom_races/animations/";

    /** The disk file behind each location that this resolver made from one. */
    private static final Map<class_2960, File> SOURCE_FILES = new ConcurrentHashMap<>();

    private GeckoAssetResolver() {}

    /** The model file under config/custom_races/models/ for a path such as wolf, wolf.geo.json or were/wolf. */
    public static File resolveModelDiskFile(String path) {
        return findFile(MODELS_DIR, path, "", ".geo.json", ".json");
    }

    /** The .animation.json for an animation or model path: wolf or wolf.geo.json gives wolf.animation.json. */
    public static File resolveAnimationDiskFile(String path) {
        if (path == null) return null;
        String base = path.trim();
        for (String ext : new String[] {".geo.json", ".animation.json", ".json"}) {
            if (base.endsWith(ext)) base = base.substring(0, base.length() - ext.length());
        }
        return findFile(ANIMATIONS_DIR, base, ".animation.json");
    }

    /** Tries the path as given, under were/, then its bare file name, each with every suffix. */
    private static File findFile(String dir, String path, String... suffixes) {
        if (RaceRegistry.isIgnoredConfigName(path)) return null;
        String clean = path.trim();
        String fileName = clean.contains("/") ? clean.substring(clean.lastIndexOf('/') + 1) : clean;
        if (fileName.contains(":")) fileName = fileName.substring(fileName.indexOf(':') + 1);
        for (String name : new String[] {clean, "were/" + clean, fileName}) {
            for (String suffix : suffixes) {
                File file = new File(dir + name + suffix);
                if (file.isFile()) return file;
            }
        }
        return null;
    }

    public static File indexedSourceFile(class_2960 location) {
        return location != null ? SOURCE_FILES.get(location) : null;
    }

    /** The were model's location: from the asset index, a valid model file, or GeckoLib's loaded models; else null. */
    public static class_2960 modelLocation(String modelPath) {
        if (RaceRegistry.isIgnoredConfigName(modelPath)) return null;
        String clean = modelPath.trim();
        try {
            Optional<class_2960> indexed = AzureAssetIndex.findModel(clean);
            if (indexed.isPresent()) return indexed.get();
        } catch (Throwable ignored) {
            // AzureFrameLib is optional.
        }
        File file = resolveModelDiskFile(clean);
        if (file != null && RaceRegistry.isValidModelFile(file)) return fromFile("geo/", file);
        String baseName = clean.replaceFirst("\\.geo\\.json$|\\.json$", "");
        class_2960 loaded = class_2960.method_12829(clean.contains(":") ? clean : "customraces:geo/" + baseName + ".geo.json");
        return loaded != null && GeckoLibCache.getBakedModels().containsKey(loaded) ? loaded : null;
    }

    /** The race's texture, given as a location or a name under customraces:textures/entity/. */
    public static class_2960 textureLocation(RaceData race) {
        if (RaceRegistry.isIgnoredConfigName(race.wereTexturePath)) return DEFAULT_TEXTURE_LOCATION;
        String path = race.wereTexturePath.trim();
        if (!path.contains(":")) path = "customraces:textures/entity/" + path + (path.endsWith(".png") ? "" : ".png");
        class_2960 location = class_2960.method_12829(path.toLowerCase(Locale.ROOT));
        return location != null ? location : DEFAULT_TEXTURE_LOCATION;
    }

    /** The race's animation set: its animation path, else the one beside its model path, else the default. */
    public static class_2960 animationLocation(RaceData race) {
        String path = RaceRegistry.isIgnoredConfigName(race.wereAnimationPath) ? race.wereModelPath : race.wereAnimationPath;
        if (RaceRegistry.isIgnoredConfigName(path)) return DEFAULT_ANIMATION_LOCATION;
        File file = resolveAnimationDiskFile(path);
        if (file != null) return fromFile("animations/", file);
        class_2960 direct = path.contains(":") ? class_2960.method_12829(path.trim()) : null;
        return direct != null ? direct : DEFAULT_ANIMATION_LOCATION;
    }

    private static class_2960 fromFile(String folder, File file) {
        String name = file.getName().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
        class_2960 location = new class_2960("customraces", folder + name);
        SOURCE_FILES.put(location, file);
        return location;
    }
}

/*
 * Works out a collision box width and height in blocks from hitbox bones of .geo.json models, and
 * applies it with per-race scale factors to player dimensions. getPlayerDimensions looks up the
 * player's race and transform state. For a transformed were race it asks getWereModelHitbox, which
 * checks HITBOX_CACHE and otherwise calls resolveModelHitbox. That method tries the
 * AzureAssetIndex, then GeckoLib's baked models, then files on disk (only while the index is not
 * ready), then bundled resources, and stops at the first valid result. Baked bones and JSON bones
 * both have their model units divided by 16 to give blocks, and results stay cached until
 * clearCaches runs.
 */
package galnevan.net.customraces.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import galnevan.net.azureframelib.model.HitboxSize;
import galnevan.net.azureframelib.resource.AzureAssetIndex;
import galnevan.net.customraces.client.render.GeckoAssetResolver;
import galnevan.net.customraces.event.WereRaceTransformHandler;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;

/**
 * Extracts hitbox (collision bounding box) dimensions from .geo.json model files.
 */
public class ModelHitboxHelper {

    // =========================================================================
    // Public data types
    // =========================================================================

    /**
     * Resolved hitbox dimensions in Minecraft blocks.
     * Width = horizontal span (x/z), Height = vertical span (y).
     */
    public static class HitboxDimensions {
        public final float width;   // blocks
        public final float height;  // blocks

        public HitboxDimensions(float width, float height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Accepts only sizes strictly above 0.05 and at most 20 blocks on both axes, so NO_HITBOX
         * (0 x 0) always fails; the lookups below discard any result that fails this check.
         */
        public boolean isValid() {
            return width > 0.05f && height > 0.05f && width <= 20.0f && height <= 20.0f;
        }

        /** Returns the width relative to the default player width of 0.6 blocks. */
        public float getWidthScale() {
            return width / 0.6f;
        }

        /**
         * Ratio to 1.8 blocks, e.g. a 2.7-block hitbox gives 1.5.
         */
        public float getHeightScale() {
            return height / 1.8f;
        }

        @Override
        public String toString() {
            return "HitboxDimensions[" + width + "w x " + height + "h blocks]";
        }
    }

    // =========================================================================
    // Cache
    // =========================================================================

    private static final Map<String, HitboxDimensions> HITBOX_CACHE = new ConcurrentHashMap<>();
    /**
     * Memoises isHitboxName per exact raw name, including the library fallback answer, so the
     * string checks and the library call run once per distinct string.
     */
    private static final Map<String, Boolean> HITBOX_NAME_CACHE = new ConcurrentHashMap<>();
    /**
     * Sentinel stored in HITBOX_CACHE for keys that were looked up and gave no valid hitbox, so a
     * failed lookup is not repeated; readers compare it by identity and turn it back into null.
     */
    public static final HitboxDimensions NO_HITBOX = new HitboxDimensions(0.0f, 0.0f);

    /**
     * Drops cached NO_HITBOX entries too, so the next query resolves from scratch; nothing else in
     * this class removes entries.
     */
    public static void clearCaches() {
        HITBOX_CACHE.clear();
        HITBOX_NAME_CACHE.clear();
    }

    // =========================================================================
    // Hitbox bone name detection
    // =========================================================================

    public static boolean isHitboxName(String name) {
        // Null is answered without caching because ConcurrentHashMap rejects null keys.
        if (name == null) return false;
        Boolean cached = HITBOX_NAME_CACHE.get(name);
        if (cached != null) return cached;

        // Locale.ROOT keeps the match independent of the default locale; e.g. " Head_HitBox "
        // becomes "head_hitbox" and matches through the contains test.
        String lower = name.toLowerCase(Locale.ROOT).trim();
        boolean result = lower.equals("hitbox")
                || lower.equals("hit_box")
                || lower.contains("hitbox")
                || lower.contains("hit_box")
                || lower.equals("boundingbox")
                || lower.equals("bounding_box")
                || lower.equals("bbox")
                || lower.startsWith("hitbox_")
                || lower.endsWith("_hitbox");

        // Also check through AzureFrameLib's ModelHitboxHelper
        if (!result) {
            // Any Throwable from the library call is swallowed and leaves the result false, and
            // that false is then cached like any other answer.
            try {
                result = galnevan.net.azureframelib.model.ModelHitboxHelper.isHitboxBone(name);
            } catch (Throwable ignored) {
            }
        }

        // Negative answers are stored too, and the key is the untrimmed original, so " hitbox" and
        // "hitbox" get separate entries.
        HITBOX_NAME_CACHE.put(name, result);
        return result;
    }

    // =========================================================================
    // Config model hitbox resolution (cached by race)
    // =========================================================================

    public static HitboxDimensions getWereModelHitbox(RaceData race) {
        // Missing, blank, "none" or ignored model paths return null without touching the cache.
        if (race == null || race.wereModelPath == null || race.wereModelPath.trim().isEmpty())
            return null;
        if ("none".equalsIgnoreCase(race.wereModelPath.trim())) return null;
        if (RaceRegistry.isIgnoredConfigName(race.wereModelPath)) return null;

        // Joins race id and trimmed path, e.g. id "wolf" with path "were/wolf.geo.json" gives
        // "wolf#were/wolf.geo.json"; a null id becomes an empty prefix.
        String key = (race.id != null ? race.id : "") + "#" + race.wereModelPath.trim();
        HitboxDimensions cached = HITBOX_CACHE.get(key);
        if (cached != null) return (cached == NO_HITBOX) ? null : cached;

        // Runs only on a cache miss; resolveModelHitbox itself stores nothing, so all caching for
        // this path happens here.
        HitboxDimensions dims = resolveModelHitbox(race.wereModelPath.trim());
        if (dims != null && dims.isValid()) {
            HITBOX_CACHE.put(key, dims);
            // Shares the map with registerBakedModelHitbox, so a later registration keyed by this
            // bare path returns early and keeps this value.
            HITBOX_CACHE.put(race.wereModelPath.trim(), dims); // also save by path only
            return dims;
        }

        // Failure is cached under the combined key only, so the slow lookup chain runs once per
        // race and path until clearCaches.
        HITBOX_CACHE.put(key, NO_HITBOX);
        return null;
    }

    /**
     * Caches the hitbox of a baked model under the given key, unless the key is already cached.
     * Models without a usable hitbox are cached as NO_HITBOX.
     */
    public static void registerBakedModelHitbox(String modelKey, BakedGeoModel bakedModel) {
        if (modelKey == null || bakedModel == null) return;
        // First registration wins: an existing entry, including NO_HITBOX or one stored by
        // getWereModelHitbox, is never replaced here.
        if (HITBOX_CACHE.containsKey(modelKey)) return; // already cached

        HitboxDimensions dims = extractFromBakedModel(bakedModel);
        if (dims != null && dims.isValid()) {
            HITBOX_CACHE.put(modelKey, dims);
        } else {
            HITBOX_CACHE.put(modelKey, NO_HITBOX);
        }
    }

    // =========================================================================
    // BakedGeoModel extraction
    // =========================================================================

    public static HitboxDimensions extractFromBakedModel(BakedGeoModel bakedModel) {
        // Only top-level bones are passed in; nested bones are reached by the recursion in
        // extractFromBones.
        if (bakedModel == null || bakedModel.topLevelBones() == null) return null;
        return extractFromBones(bakedModel.topLevelBones());
    }

    /**
     * Walks bones depth-first and keeps the largest single hitbox cube width and height found at
     * any level, in model units, converting to blocks only at the end.
     */
    private static HitboxDimensions extractFromBones(List<GeoBone> bones) {
        if (bones == null || bones.isEmpty()) return null;

        float maxCubeW = 0, maxCubeH = 0;
        boolean found = false;

        for (GeoBone bone : bones) {
            if (bone == null) continue;

            // A bone counts as a hitbox when its name passes isHitboxName or it is flagged never
            // to render, so unnamed invisible bones are measured too.
            boolean isHitbox = isHitboxName(bone.getName()) || Boolean.TRUE.equals(bone.shouldNeverRender());
            if (isHitbox && bone.getCubes() != null && !bone.getCubes().isEmpty()) {
                // A zero scale is treated as 1 and negative scales count by magnitude; e.g. scale
                // (0, 2, -1) gives sx=1, sy=2, sz=1.
                float sx = bone.getScaleX() != 0 ? Math.abs(bone.getScaleX()) : 1.0f;
                float sy = bone.getScaleY() != 0 ? Math.abs(bone.getScaleY()) : 1.0f;
                float sz = bone.getScaleZ() != 0 ? Math.abs(bone.getScaleZ()) : 1.0f;

                for (GeoCube cube : bone.getCubes()) {
                    if (cube == null || cube.size() == null) continue;

                    // field_1352, field_1351 and field_1350 of cube.size() serve as the x, y and z
                    // extents, each made positive and multiplied by the bone scale.
                    float cx = (float) Math.abs(cube.size().field_1352) * sx;
                    float cy = (float) Math.abs(cube.size().field_1351) * sy;
                    float cz = (float) Math.abs(cube.size().field_1350) * sz;

                    // Individual cube max (fallback)
                    float cw = Math.max(cx, cz);
                    // Width is the larger horizontal extent, e.g. a 10 x 32 x 14 cube gives width
                    // 14 and height 32 units.
                    if (cw > maxCubeW) maxCubeW = cw;
                    if (cy > maxCubeH) maxCubeH = cy;
                    found = true;
                }
            }

            // Recurse into child bones
            if (bone.getChildBones() != null && !bone.getChildBones().isEmpty()) {
                // Child results come back in blocks and have already passed the 0.1 to 20 range
                // check, so they are multiplied by 16 before comparing with this level's unit
                // values.
                HitboxDimensions childDims = extractFromBones(bone.getChildBones());
                if (childDims != null && childDims.isValid()) {
                    // childDims is in blocks -- convert back to pixels if needed for consistency
                    float childWUnits = childDims.width * 16.0f;
                    float childHUnits = childDims.height * 16.0f;
                    // Use max of current and child dims
                    if (childWUnits > maxCubeW) maxCubeW = childWUnits;
                    if (childHUnits > maxCubeH) maxCubeH = childHUnits;
                    found = true;
                }
            }
        }

        // A zero-sized cube still sets found, so both maxima must also be positive before a result
        // is made.
        if (!found || maxCubeW <= 0 || maxCubeH <= 0) return null;

        // 16 model units per block, e.g. 14 by 32 units gives 0.875 by 2.0 blocks.
        float widthBlocks = maxCubeW / 16.0f;
        float heightBlocks = maxCubeH / 16.0f;

        // Lower bound is 0.1 here, stricter than the 0.05 in isValid; sizes outside the range give
        // null.
        if (widthBlocks < 0.1f || widthBlocks > 20.0f || heightBlocks < 0.1f || heightBlocks > 20.0f)
            return null;

        return new HitboxDimensions(widthBlocks, heightBlocks);
    }

    // =========================================================================
    // Model path resolution
    // =========================================================================

    private static boolean isAssetIndexReady() {
        // Any Throwable while querying counts as not ready, which turns on the disk lookups in
        // resolveModelHitbox.
        try {
            return AzureAssetIndex.isIndexReady();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Finds a location in up to three ways: the index as given, the index with a customraces:
     * prefix for bare names, and for namespaced names a direct parse even if the index did not
     * list it. The index's width and depth become one width by taking the larger.
     */
    private static HitboxDimensions resolveFromAssetIndex(String clean) {
        try {
            Optional<class_2960> loc = AzureAssetIndex.findModel(clean);
            if (loc.isEmpty() && !clean.contains(":"))
                loc = AzureAssetIndex.findModel("customraces:" + clean);
            if (loc.isEmpty() && clean.contains(":")) {
                // When method_12829 returns null, loc stays empty and the method returns null.
                class_2960 direct = class_2960.method_12829(clean);
                if (direct != null) loc = Optional.of(direct);
            }
            if (!loc.isPresent()) return null;
            Optional<HitboxSize> size = AzureAssetIndex.getModelHitbox(loc.get());
            if (!size.isPresent()) return null;
            HitboxSize s = size.get();
            HitboxDimensions h = new HitboxDimensions(Math.max(s.width(), s.depth()), s.height());
            return h.isValid() ? h : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Tries sources in a fixed order and returns the first valid result; nothing is cached here,
     * so callers such as getWereModelHitbox do that.
     */
    public static HitboxDimensions resolveModelHitbox(String rawPath) {
        if (rawPath == null || rawPath.trim().isEmpty()) return null;

        String clean = rawPath.trim();

        // 1. Check asset index first (clean and customraces: prefix handled)
        HitboxDimensions indexed = resolveFromAssetIndex(clean);
        if (indexed != null) return indexed;

        // 2. GeckoLib's baked model cache, matched by resource path
        try {
            for (Map.Entry<class_2960, BakedGeoModel> entry : GeckoLibCache.getBakedModels().entrySet()) {
                // Substring match in either direction: "customraces:geo/wolf.geo.json" contains a
                // path "geo/wolf.geo.json". The first valid model in the map's iteration order
                // wins.
                String path = entry.getKey().method_12832();
                if (path.contains(clean) || clean.contains(path)) {
                    HitboxDimensions h = extractFromBakedModel(entry.getValue());
                    if (h != null && h.isValid()) return h;
                }
            }
        } catch (Throwable ignored) {}

        // 3. Extract filename from path (strip directories and namespace prefix)
        String fileName = clean.contains("/") ? clean.substring(clean.lastIndexOf('/') + 1) : clean;
        // E.g. "customraces:were/wolf.geo.json" gives "wolf.geo.json", and "customraces:wolf"
        // gives "wolf".
        if (fileName.contains(":")) fileName = fileName.substring(fileName.indexOf(':') + 1);

        // 4. Disk lookups -- only when asset index isn't ready yet
        if (!isAssetIndexReady()) {
            // Skipped once the index reports ready. Until then it tries the resolver's file, then
            // the raw string as a path relative to the working directory, then nine config
            // candidates in order.
            try {
                File diskFile = GeckoAssetResolver.resolveModelDiskFile(clean);
                if (diskFile != null && diskFile.exists() && diskFile.isFile()) {
                    HitboxDimensions h = parseFile(diskFile);
                    if (h != null && h.isValid()) return h;
                }
            } catch (Throwable ignored) {}

            File directFile = new File(clean);
            if (directFile.exists() && directFile.isFile()) {
                HitboxDimensions h = parseFile(directFile);
                if (h != null && h.isValid()) return h;
            }

            // Each base is tried as given and with .geo.json or .json appended: first the full
            // string under models, then under models/were, then only the stripped file name under
            // models.
            String[] diskPaths = {
                "config/custom_races/models/" + clean,
                "config/custom_races/models/" + clean + ".geo.json",
                "config/custom_races/models/" + clean + ".json",
                "config/custom_races/models/were/" + clean,
                "config/custom_races/models/were/" + clean + ".geo.json",
                "config/custom_races/models/were/" + clean + ".json",
                "config/custom_races/models/" + fileName,
                "config/custom_races/models/" + fileName + ".geo.json",
                "config/custom_races/models/" + fileName + ".json"
            };
            for (String p : diskPaths) {
                File f = new File(p);
                if (f.exists() && f.isFile()) {
                    HitboxDimensions h = parseFile(f);
                    if (h != null && h.isValid()) return h;
                }
            }
        }

        // 5. Mod asset resources
        String baseNoExt = fileName;
        // Runs the .geo.json check before the .json check, so "wolf.geo.json" becomes "wolf" and
        // not "wolf.geo"; this lets ".geo.json" be appended uniformly below.
        if (baseNoExt.endsWith(".geo.json")) baseNoExt = baseNoExt.substring(0, baseNoExt.length() - ".geo.json".length());
        if (baseNoExt.endsWith(".json")) baseNoExt = baseNoExt.substring(0, baseNoExt.length() - ".json".length());

        String[] resourcePaths = {
            "/assets/customraces/geo/" + baseNoExt + ".geo.json",
            "/assets/customraces/models/were/" + baseNoExt + ".geo.json",
            "/assets/customraces/geo/" + clean,
            "/assets/customraces/models/were/" + clean
        };
        for (String res : resourcePaths) {
            // Absolute classpath lookups; try-with-resources closes each stream, and a missing
            // resource gives null and is skipped.
            try (InputStream is = ModelHitboxHelper.class.getResourceAsStream(res)) {
                if (is == null) continue;
                String content = new String(is.readAllBytes(), StandardCharsets.UTF_8);
                HitboxDimensions h = extractFromJson(content);
                if (h != null && h.isValid()) return h;
            } catch (Throwable ignored) {}
        }

        return null;
    }

    /**
     * Files.readString decodes as UTF-8; any read or parse failure returns null.
     */
    private static HitboxDimensions parseFile(File file) {
        try {
            if (file == null || !file.exists() || !file.isFile()) return null;
            String content = Files.readString(file.toPath());
            return extractFromJson(content);
        } catch (Throwable e) {
            return null;
        }
    }

    // =========================================================================
    // JSON parsing
    // =========================================================================

    public static HitboxDimensions extractFromJson(String jsonContent) {
        // Checks three layouts in turn and returns the first geometry whose hitbox bones give a
        // valid size: the minecraft:geometry array or single object, then legacy "geometry." keys,
        // then a root "bones" array.
        if (jsonContent == null || jsonContent.trim().isEmpty()) return null;

        try {
            // getAsJsonObject throws for a root array or primitive; the outer catch turns that,
            // and malformed JSON, into null.
            JsonObject root = JsonParser.parseString(jsonContent).getAsJsonObject();
            if (root == null) return null;

            JsonArray geometries = null;
            if (root.has("minecraft:geometry")) {
                JsonElement elem = root.get("minecraft:geometry");
                // A single geometry object is wrapped in a new array so both shapes go through one
                // loop.
                if (elem.isJsonArray()) geometries = elem.getAsJsonArray();
                else if (elem.isJsonObject()) { geometries = new JsonArray(); geometries.add(elem); }
            }

            // Try minecraft:geometry array first
            if (geometries != null) {
                for (JsonElement gElem : geometries) {
                    if (!gElem.isJsonObject()) continue;
                    JsonObject geom = gElem.getAsJsonObject();
                    if (geom.has("bones") && geom.get("bones").isJsonArray()) {
                        HitboxDimensions h = parseBonesJsonArray(geom.getAsJsonArray("bones"));
                        if (h != null && h.isValid()) return h;
                    }
                }
            }

            // Legacy format: "geometry.<id>" keys
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (entry.getKey().startsWith("geometry.") && entry.getValue().isJsonObject()) {
                    JsonObject geom = entry.getValue().getAsJsonObject();
                    if (geom.has("bones") && geom.get("bones").isJsonArray()) {
                        HitboxDimensions h = parseBonesJsonArray(geom.getAsJsonArray("bones"));
                        if (h != null && h.isValid()) return h;
                    }
                }
            }

            // Direct "bones" at root level
            if (root.has("bones") && root.get("bones").isJsonArray()) {
                HitboxDimensions h = parseBonesJsonArray(root.getAsJsonArray("bones"));
                if (h != null && h.isValid()) return h;
            }

        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Scans one flat bones array and applies only each bone's own scale; no scale is carried from
     * one bone to another.
     */
    private static HitboxDimensions parseBonesJsonArray(JsonArray bones) {
        float maxCubeW = 0, maxCubeH = 0;
        boolean found = false;

        // Compound bounding box across all hitbox cubes (handles multi-cube hitbox bones)
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        // Bounds start at opposite extremes so the first cube with an origin sets them;
        // hasCompoundBounds records that at least one did.
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        float minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        boolean hasCompoundBounds = false;

        for (JsonElement bElem : bones) {
            if (!bElem.isJsonObject()) continue;
            JsonObject bone = bElem.getAsJsonObject();

            // getAsString and getAsBoolean throw on unexpected types such as a nested object; that
            // escapes to extractFromJson's catch and abandons the whole document.
            String name = bone.has("name") ? bone.get("name").getAsString() : "";
            boolean neverRender = bone.has("neverRender") && bone.get("neverRender").getAsBoolean();
            if (!isHitboxName(name) && !neverRender) continue;

            float sx = 1.0f, sy = 1.0f, sz = 1.0f;
            if (bone.has("scale") && bone.get("scale").isJsonArray()) {
                JsonArray scaleArr = bone.getAsJsonArray("scale");
                // A scale array with fewer than three entries leaves all scales at 1; entries are
                // used as given, so a zero entry makes that axis 0.
                if (scaleArr.size() >= 3) {
                    sx = scaleArr.get(0).getAsFloat();
                    sy = scaleArr.get(1).getAsFloat();
                    sz = scaleArr.get(2).getAsFloat();
                }
            }

            if (bone.has("cubes") && bone.get("cubes").isJsonArray()) {
                JsonArray cubes = bone.getAsJsonArray("cubes");
                for (JsonElement cElem : cubes) {
                    if (!cElem.isJsonObject()) continue;
                    JsonObject cube = cElem.getAsJsonObject();
                    if (cube.has("size") && cube.get("size").isJsonArray()) {
                        JsonArray sizeArr = cube.getAsJsonArray("size");
                        if (sizeArr.size() >= 3) {
                            // Size magnitudes times scale magnitudes, in model units.
                            float cx = Math.abs(sizeArr.get(0).getAsFloat()) * Math.abs(sx);
                            float cy = Math.abs(sizeArr.get(1).getAsFloat()) * Math.abs(sy);
                            float cz = Math.abs(sizeArr.get(2).getAsFloat()) * Math.abs(sz);

                            // accumulate compound bounding box from cube origin + size
                            if (cube.has("origin") && cube.get("origin").isJsonArray()) {
                                JsonArray origArr = cube.getAsJsonArray("origin");
                                if (origArr.size() >= 3) {
                                    float ox = origArr.get(0).getAsFloat();
                                    float oy = origArr.get(1).getAsFloat();
                                    float oz = origArr.get(2).getAsFloat();
                                    // Each cube spans its origin to origin plus scaled size, e.g.
                                    // cubes at x 0..8 and x 4..16 give a total x span from 0 to
                                    // 16.
                                    minX = Math.min(minX, ox);
                                    maxX = Math.max(maxX, ox + cx);
                                    minY = Math.min(minY, oy);
                                    maxY = Math.max(maxY, oy + cy);
                                    minZ = Math.min(minZ, oz);
                                    maxZ = Math.max(maxZ, oz + cz);
                                    hasCompoundBounds = true;
                                }
                            }

                            // Keep max-per-dimension fallback
                            float cw = Math.max(cx, cz);
                            if (cw > maxCubeW) maxCubeW = cw;
                            if (cy > maxCubeH) maxCubeH = cy;
                            found = true;
                        }
                    }
                }
            }
        }

        // Use compound bounding box if available -- correctly handles overlapping multi-cube hitboxes
        if (hasCompoundBounds && maxX > minX && maxY > minY && maxZ > minZ) {
            // Needs positive spans on all three axes. The union width is the larger of the x and z
            // spans and replaces the per-cube maximum only when larger, e.g. two 8-unit cubes side
            // by side give 16 instead of 8.
            float totalW = Math.max(maxX - minX, maxZ - minZ);
            float totalH = maxY - minY;
            if (totalW > maxCubeW) maxCubeW = totalW;
            if (totalH > maxCubeH) maxCubeH = totalH;
        }

        if (!found || maxCubeW <= 0 || maxCubeH <= 0) return null;

        // Same 16 units per block as the baked path, e.g. 16 by 40 units gives 1.0 by 2.5 blocks.
        float widthBlocks = maxCubeW / 16.0f;
        float heightBlocks = maxCubeH / 16.0f;

        // Final sanity check
        if (widthBlocks < 0.1f || widthBlocks > 20.0f || heightBlocks < 0.1f || heightBlocks > 20.0f)
            return null;

        return new HitboxDimensions(widthBlocks, heightBlocks);
    }

    // =========================================================================
    // Player dimension query
    // =========================================================================

    public static class_4048 getPlayerDimensions(class_1657 player, class_4048 original, class_4050 pose) {
        // Null player or original returns original unchanged, as does any failure below through
        // the catch.
        if (player == null || original == null) return original;

        try {
            // The same method_5667 value keys both the race lookup and the transform check.
            RaceData race = RaceRegistry.getPlayerRace(player.method_5667());
            if (race == null) return original;

            boolean isTransformed = WereRaceTransformHandler.isTransformed(player.method_5667());

            // Were sizing needs both the transform and enableWereRace; a transformed player of a
            // race without it falls through to the normal multipliers below.
            if (isTransformed && race.enableWereRace) {
                HitboxDimensions hitbox = getWereModelHitbox(race);
                // A non-positive baseScale counts as 1 here and in the normal branch.
                float baseScale = race.baseScale > 0f ? race.baseScale : 1.0f;

                if (hitbox != null && hitbox.isValid()) {
                    // The model hitbox replaces original outright and is then scaled, e.g. 1.2 x
                    // 2.4 with baseScale 1 and wereHeightScale 1.25 gives 1.2 x 3.0.
                    float targetW = hitbox.width * baseScale * (race.wereWidthScale > 0f ? race.wereWidthScale : 1.0f);
                    float targetH = hitbox.height * baseScale * (race.wereHeightScale > 0f ? race.wereHeightScale : 1.0f);

                    // For field_18081 the height is multiplied by 0.8333334, e.g. 3.0 becomes
                    // about 2.5; for the three other listed poses the height is set to 0.6 times
                    // baseScale, whatever the model height.
                    if (pose == class_4050.field_18081) {
                        targetH *= 0.8333334f;
                    } else if (pose == class_4050.field_18079 || pose == class_4050.field_18077 || pose == class_4050.field_18080) {
                        targetH = 0.6f * baseScale;
                    }

                    return class_4048.method_18384(targetW, targetH);
                }

                // Without a model hitbox the original size is scaled, and unset were scales
                // default to 1.3 rather than 1, e.g. 0.6 x 1.8 with baseScale 1 becomes 0.78 x
                // 2.34.
                float wMult = (race.wereWidthScale > 0f ? race.wereWidthScale : 1.3f) * baseScale;
                float hMult = (race.wereHeightScale > 0f ? race.wereHeightScale : 1.3f) * baseScale;
                return class_4048.method_18384(original.field_18067 * wMult, original.field_18068 * hMult);
            }

            float baseScale = race.baseScale > 0f ? race.baseScale : 1.0f;
            float wMult = (race.widthScale > 0f ? race.widthScale : 1.0f) * baseScale;
            float hMult = (race.heightScale > 0f ? race.heightScale : 1.0f) * baseScale;

            // Returns the original instance when both multipliers are exactly 1, e.g. when
            // widthScale, heightScale and baseScale are all unset.
            if (wMult == 1.0f && hMult == 1.0f) return original;
            return class_4048.method_18384(original.field_18067 * wMult, original.field_18068 * hMult);

        } catch (Throwable e) {
            // Any error, including from the registry or the transform handler, falls back to
            // original instead of failing.
            return original;
        }
    }
}

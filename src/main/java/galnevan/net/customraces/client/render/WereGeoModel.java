/*
 * Supplies GeckoLib with a model, texture and animation whose locations are swapped at runtime
 * through updateContext, so that call must come before rendering if the getters are to return the
 * intended locations. getBakedModel resolves geometry through a chain of sources and registers its
 * hitbox. It then runs GeckoLib's own setup and keeps the animation processor's active model
 * pointing at the model that was returned. getAnimation falls back to finding and parsing
 * animation JSON on disk, then to fuzzy name matching. Static negative caches, shared by every
 * instance, stop a failed resource from being retried for 3000 ms until clearFailureCaches empties
 * them.
 */
package galnevan.net.customraces.client.render;

import com.google.gson.JsonObject;

import galnevan.net.azureframelib.client.GeckoLibModelLoader;
import galnevan.net.azureframelib.resource.AzureResourceManager;
import galnevan.net.customraces.CustomRaces;
import galnevan.net.customraces.data.ModelHitboxHelper;
import galnevan.net.customraces.data.RaceData;
import galnevan.net.customraces.data.RaceRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_3518;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.loading.json.raw.Model;
import software.bernie.geckolib.loading.object.BakedAnimations;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.GeometryTree;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.JsonUtil;

/**
 * Dynamic GeoModel - allows hotswapping models, textures, and animations at runtime.
 * Version-safe: no GeckoLibCache reflection, no Model loading reflection.
 */
public class WereGeoModel extends GeoModel<WereAnimatable> {

    /**
     * These defaults stay in effect until updateContext supplies a non-null replacement for each
     * location.
     */
    private class_2960 currentModelLocation = GeckoAssetResolver.DEFAULT_MODEL_LOCATION;
    private class_2960 currentTextureLocation = GeckoAssetResolver.DEFAULT_TEXTURE_LOCATION;
    private class_2960 currentAnimationLocation = GeckoAssetResolver.DEFAULT_ANIMATION_LOCATION;
    /**
     * The race provides fallback disk paths for models and animations and a second hitbox
     * registration key. It may be null, in which case those fallbacks are skipped.
     */
    private RaceData currentRace = null;

    // Per-resource negative cache so a broken/missing model or
    // animation JSON doesn't force a re-parse every frame.
    private static final Map<class_2960, Long> FAILED_MODEL_TIMESTAMPS = new ConcurrentHashMap<>();
    /**
     * Keyed by animation location and stamped with the time of a failed load, mirroring the model
     * map above.
     */
    private static final Map<class_2960, Long> FAILED_ANIM_TIMESTAMPS = new ConcurrentHashMap<>();
    /**
     * Keyed by location + "#" + animation name; a stamp younger than 3000 ms makes getAnimation
     * return null before any loading is attempted.
     */
    private static final Map<String, Long> FAILED_ANIM_KEYS = new ConcurrentHashMap<>();

    /**
     * Emptying all three maps lets the next model or animation lookup retry at once instead of
     * waiting out the 3000 ms window.
     */
    public static void clearFailureCaches() {
        FAILED_MODEL_TIMESTAMPS.clear();
        FAILED_ANIM_TIMESTAMPS.clear();
        FAILED_ANIM_KEYS.clear();
    }

    /**
     * A null location leaves the current one unchanged, but the race is always replaced, even by
     * null. When a location differs from the current one, its failure stamp is dropped, so
     * switching to a model that failed 1 s ago retries immediately. Textures have no failure
     * cache.
     */
    public void updateContext(RaceData race, class_2960 modelLoc, class_2960 texLoc, class_2960 animLoc) {
        currentRace = race;
        if (modelLoc != null && !modelLoc.equals(currentModelLocation)) {
            FAILED_MODEL_TIMESTAMPS.remove(modelLoc);
        }
        if (modelLoc != null) currentModelLocation = modelLoc;
        if (texLoc != null) currentTextureLocation = texLoc;
        if (animLoc != null && !animLoc.equals(currentAnimationLocation)) {
            FAILED_ANIM_TIMESTAMPS.remove(animLoc);
        }
        if (animLoc != null) currentAnimationLocation = animLoc;
    }

    @Override
    public void setCustomAnimations(WereAnimatable animatable, long instanceId, AnimationState<WereAnimatable> animationState) {
        // Everything runs inside one catch-all, so a failure in bone hiding or head rotation
        // silently skips the rest of this frame's adjustments.
        try {
            // Run GeckoLib default setup. Wrapped because animation processing on a
            // broken model can throw and must not crash render.
            super.setCustomAnimations(animatable, instanceId, animationState);

            // Hide any hitbox / collision / never_render bones from the rendered mesh
            // so they never appear "sticking out" of the model.
            if (getAnimationProcessor() != null && getAnimationProcessor().getRegisteredBones() != null) {
                for (CoreGeoBone bone : getAnimationProcessor().getRegisteredBones()) {
                    // Only GeoBone instances expose shouldNeverRender; comparing with Boolean.TRUE
                    // means anything other than true leaves the bone visible unless its name marks
                    // it as a hitbox.
                    boolean neverRender = (bone instanceof GeoBone gb)
                            && Boolean.TRUE.equals(gb.shouldNeverRender());
                    if (bone != null && (ModelHitboxHelper.isHitboxName(bone.getName()) || neverRender)) {
                        bone.setHidden(true);
                    }
                }
            }

            // Apply head yaw/pitch from animatable to the 'head' bone
            CoreGeoBone head = getAnimationProcessor().getBone("head");
            // Bone names are tried in the order head, Head, bipedHead, and the first one found
            // receives the rotation.
            if (head == null) {
                head = getAnimationProcessor().getBone("Head");
            }
            if (head == null) {
                head = getAnimationProcessor().getBone("bipedHead");
            }
            if (head != null && animatable != null) {
                // Degrees are converted to radians, so a pitch of 90 becomes about 1.5708. The
                // values are set directly on the bone after the default animation setup has run.
                head.setRotX(animatable.headPitch * (float)(Math.PI / 180.0));
                head.setRotY(animatable.netHeadYaw * (float)(Math.PI / 180.0));
            }
        } catch (Throwable ignored) {
            // A broken model / animation pair should not kill the render thread.
        }
    }

    /**
     * All three resource getters ignore the animatable and return whatever updateContext last
     * stored.
     */
    @Override
    public class_2960 getModelResource(WereAnimatable animatable) {
        return currentModelLocation;
    }

    @Override
    public class_2960 getTextureResource(WereAnimatable animatable) {
        return currentTextureLocation;
    }

    @Override
    public class_2960 getAnimationResource(WereAnimatable animatable) {
        return currentAnimationLocation;
    }

    // Track which model the AnimationProcessor currently has as its active model
    private BakedGeoModel activeProcessorModel = null;

    /**
     * Returns null when no source yields geometry. Otherwise the set-up model is registered for
     * hitboxes under the location string and, when the race has a model path, under that path too,
     * so a lookup by either key finds it.
     */
    @Override
    public BakedGeoModel getBakedModel(class_2960 location) {
        BakedGeoModel model = getBakedModelInternal(location);
        if (model == null) {
            return null;
        }
        model = runGeckoLibModelSetup(location, model);
        ModelHitboxHelper.registerBakedModelHitbox(location.toString(), model);
        if (currentRace != null && currentRace.wereModelPath != null) {
            ModelHitboxHelper.registerBakedModelHitbox(currentRace.wereModelPath, model);
        }
        return model;
    }

    private BakedGeoModel runGeckoLibModelSetup(class_2960 location, BakedGeoModel model) {
        // Step 1: Register our model in the GeckoLibCache so GeoModel.getBakedModel(location)
        // inside super() can find it.
        try {
            Map<class_2960, BakedGeoModel> cache = GeckoLibCache.getBakedModels();
            // The comparison is by identity, so the cache entry is replaced whenever a different
            // instance is stored, ensuring super sees exactly this model.
            if (cache.get(location) != model) {
                cache.put(location, model);
            }
        } catch (Throwable ignored) {}

        // Step 2: Now call super().getBakedModel(location) so GeckoLib runs its own
        // model setup for this location.
        try {
            BakedGeoModel setUp = super.getBakedModel(location);
            if (setUp != null) {
                // If step 3 forced the active model on an earlier call, a successful super setup
                // re-applies its own result and clears the flag so later calls leave the processor
                // alone.
                if (processorSetByFallback && getAnimationProcessor() != null) {
                    getAnimationProcessor().setActiveModel(setUp);
                    processorSetByFallback = false;
                }
                activeProcessorModel = setUp;
                // Use setUp (the returned model), not the input model.
                model = setUp;
            }
        } catch (Throwable ignored) {
            // If super() fails, the input model is still returned for mesh rendering.
        }

        // Step 3: Make sure the animation processor has the model as its active one
        // if super() did not set it up.
        try {
            // This only fires when super threw or returned null. After a successful step 2, model
            // and activeProcessorModel are the same object.
            if (model != activeProcessorModel && getAnimationProcessor() != null) {
                getAnimationProcessor().setActiveModel(model);
                activeProcessorModel = model;
                processorSetByFallback = true;
            }
        } catch (Throwable ignored) {
            // Ignore if animationProcessor state is invalid
        }

        return model;
    }

    /**
     * Set when step 3 forces the active model and cleared when step 2 later succeeds, so the two
     * steps do not keep overriding each other.
     */
    private boolean processorSetByFallback = false;

    /**
     * Sources are tried in order: the AzureFrameLib loader, GeckoLib's cache, a disk parse, then
     * super. Any success clears the location's failure stamp, and only a total miss records one.
     */
    private BakedGeoModel getBakedModelInternal(class_2960 location) {
        if (location == null || RaceRegistry.isIgnoredConfigName(location.toString())) {
            return null;
        }
        Long failedAt = FAILED_MODEL_TIMESTAMPS.get(location);
        // For example, a failure stamped at 10000 ms blocks a call at 12500 ms (2500 < 3000), but
        // a call at 13000 ms retries.
        if (failedAt != null && System.currentTimeMillis() - failedAt < 3000L) {
            return null;
        }

        // 1) AzureFrameLib loader
        try {
            // The instanceof test covers both a null result and an object of another type, falling
            // through to the next source.
            Object azureFrameModel = GeckoLibModelLoader.getOrLoadBakedModel(location);
            if (azureFrameModel instanceof BakedGeoModel) {
                FAILED_MODEL_TIMESTAMPS.remove(location);
                return (BakedGeoModel) azureFrameModel;
            }
        } catch (Throwable ignored) {
        }

        // 2) GeckoLib's own cache - check first to avoid redundant I/O
        BakedGeoModel model = GeckoLibCache.getBakedModels().get(location);
        if (model != null) {
            FAILED_MODEL_TIMESTAMPS.remove(location);
            return model;
        }

        // 3) Dynamically load and bake the GeckoLib geometry from disk if not already in cache.
        try {
            // Disk candidates are tried in order: the indexed source file, the race's model path,
            // the location's path, then AzureResourceManager's search. Each later one is consulted
            // only if the earlier one is missing or does not exist.
            File diskFile = GeckoAssetResolver.indexedSourceFile(location);
            if ((diskFile == null || !diskFile.exists()) && currentRace != null && currentRace.wereModelPath != null) {
                diskFile = GeckoAssetResolver.resolveModelDiskFile(currentRace.wereModelPath);
            }
            if (diskFile == null || !diskFile.exists()) {
                diskFile = GeckoAssetResolver.resolveModelDiskFile(location.method_12832());
            }
            if (diskFile == null || !diskFile.exists()) {
                diskFile = AzureResourceManager.findModelFile(location.method_12832());
            }
            // The file is read as text, parsed to a JsonObject, mapped to GeckoLib's raw Model and
            // baked by the factory registered for the location's namespace.
            if (diskFile != null && diskFile.exists() && RaceRegistry.isValidModelFile(diskFile)) {
                String content = Files.readString(diskFile.toPath());
                JsonObject json = class_3518.method_15284(JsonUtil.GEO_GSON, content, JsonObject.class);
                Model rawModel = JsonUtil.GEO_GSON.fromJson(json, Model.class);
                BakedGeoModel bakedModel = BakedModelFactory.getForNamespace(location.method_12836())
                        .constructGeoModel(GeometryTree.fromModel(rawModel));
                if (bakedModel != null) {
                    // Hitbox and never-render bones are hidden once here at bake time, before the
                    // model enters the cache.
                    if (bakedModel.topLevelBones() != null) {
                        for (GeoBone b : bakedModel.topLevelBones()) {
                            hideHitboxBonesRecursive(b);
                        }
                    }
                    // Caching under the location lets step 2 return this model on the next call
                    // without disk I/O.
                    GeckoLibCache.getBakedModels().put(location, bakedModel);
                    FAILED_MODEL_TIMESTAMPS.remove(location);
                    return bakedModel;
                }
            }
        } catch (Throwable t) {
            // The error is logged and the lookup continues to the super fallback rather than
            // failing here.
            CustomRaces.LOGGER.error("Failed to dynamically load/bake GeckoLib were model: " + location, t);
        }

        // 4) Super fallback (GeckoLibCache / resource manager) — also includes any
        //    dynamic baking GeckoLib's superclass attempts.
        try {
            BakedGeoModel superModel = super.getBakedModel(location);
            if (superModel != null) {
                FAILED_MODEL_TIMESTAMPS.remove(location);
                return superModel;
            }
        } catch (Throwable ignored) {
        }

        FAILED_MODEL_TIMESTAMPS.put(location, System.currentTimeMillis());
        return null;
    }

    /**
     * Walks the bone tree depth first, hiding each bone that is a hitbox by name or flagged
     * never-render; null bones and null child lists end the branch.
     */
    private static void hideHitboxBonesRecursive(GeoBone bone) {
        if (bone == null) return;
        if (ModelHitboxHelper.isHitboxName(bone.getName())
                || Boolean.TRUE.equals(bone.shouldNeverRender())) {
            bone.setHidden(true);
        }
        if (bone.getChildBones() != null) {
            for (GeoBone child : bone.getChildBones()) {
                hideHitboxBonesRecursive(child);
            }
        }
    }

    @Override
    public Animation getAnimation(WereAnimatable animatable, String name) {
        try {
            // If GeckoLib already knows the animation, it is returned without touching the
            // negative caches; exceptions here fall through to the manual path.
            Animation original = super.getAnimation(animatable, name);
            if (original != null) {
                return original;
            }
        } catch (Throwable ignored) {
        }

        try {
            class_2960 location = getAnimationResource(animatable);
            if (location == null || RaceRegistry.isIgnoredConfigName(location.toString())) {
                return null;
            }
            Long failedAt = FAILED_ANIM_TIMESTAMPS.get(location);
            if (failedAt != null && System.currentTimeMillis() - failedAt < 3000L) {
                return null;
            }
            String animKey = location + "#" + name;
            Long failedKeyAt = FAILED_ANIM_KEYS.get(animKey);
            if (failedKeyAt != null && System.currentTimeMillis() - failedKeyAt < 3000L) {
                return null;
            }

            // 1. Attempt loading/baking through AzureFrameLib. Wrapped because
            // it may throw.
            try {
                // The loader's return value is discarded; only the GeckoLibCache lookup below
                // decides whether baked animations exist.
                GeckoLibModelLoader.getOrLoadBakedAnimations(location);
            } catch (Throwable ignored) {
            }

            // 2. Check GeckoLib's own cache
            BakedAnimations bakedAnimations = GeckoLibCache.getBakedAnimations().get(location);

            if (bakedAnimations == null) {
                // 3. Last resort: locate and parse the animation JSON ourselves.
                try {
                    // Candidates are tried in order: indexed source, the race's animation path,
                    // the location's path, AzureResourceManager's search, and finally the race's
                    // model path resolved as an animation file.
                    File diskFile = GeckoAssetResolver.indexedSourceFile(location);
                    if ((diskFile == null || !diskFile.exists())
                            && currentRace != null
                            && currentRace.wereAnimationPath != null) {
                        diskFile = GeckoAssetResolver.resolveAnimationDiskFile(currentRace.wereAnimationPath);
                    }
                    if (diskFile == null || !diskFile.exists()) {
                        diskFile = GeckoAssetResolver.resolveAnimationDiskFile(location.method_12832());
                    }
                    if (diskFile == null || !diskFile.exists()) {
                        diskFile = AzureResourceManager.findAnimationFile(location.method_12832());
                    }
                    if ((diskFile == null || !diskFile.exists())
                            && currentRace != null
                            && currentRace.wereModelPath != null) {
                        diskFile = GeckoAssetResolver.resolveAnimationDiskFile(currentRace.wereModelPath);
                    }

                    if (diskFile != null
                            && diskFile.exists()
                            && RaceRegistry.isValidAnimationFile(diskFile)) {
                        String content = Files.readString(diskFile.toPath());
                        // Prefer AzureFrameLib's own baker, with a GeckoLib cache/JSON fallback.
                        Object bakedObj = GeckoLibModelLoader.bakeAnimationsFromJson(location, content);
                        if (bakedObj instanceof BakedAnimations) {
                            bakedAnimations = (BakedAnimations) bakedObj;
                        } else {
                            bakedAnimations = GeckoLibCache.getBakedAnimations().get(location);
                        }
                        if (bakedAnimations == null) {
                            try {
                                JsonObject json = class_3518.method_15284(
                                        JsonUtil.GEO_GSON,
                                        content,
                                        JsonObject.class);
                                if (json != null && json.has("animations") && json.get("animations").isJsonObject()) {
                                    bakedAnimations = JsonUtil.GEO_GSON.fromJson(
                                            json.getAsJsonObject("animations"),
                                            BakedAnimations.class);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        if (bakedAnimations != null) {
                            try {
                                // Storing the result lets the super.getAnimation call below and
                                // later lookups find it in GeckoLib's cache.
                                GeckoLibCache.getBakedAnimations().put(location, bakedAnimations);
                            } catch (Throwable ignored) {
                            }
                            FAILED_ANIM_TIMESTAMPS.remove(location);
                        }
                    }
                } catch (Throwable t) {
                    CustomRaces.LOGGER.error("Failed to dynamically load/bake GeckoLib were animations: " + location, t);
                }
            } else {
                FAILED_ANIM_TIMESTAMPS.remove(location);
            }

            // super is asked again now that the cache may hold the animations, before any fuzzy
            // matching.
            Animation anim = super.getAnimation(animatable, name);
            if (anim == null && bakedAnimations != null && bakedAnimations.animations() != null) {
                String lowerName = name != null ? name.toLowerCase(Locale.ROOT) : "";
                // For a name like "animation.were.run", shortKey becomes "run" and a key such as
                // "animation.custom.run" matches. A null name gives an empty shortKey, which every
                // key contains, so the first entry is returned. Otherwise the first key in the
                // map's iteration order that matches wins.
                String shortKey = lowerName.contains(".") ? lowerName.substring(lowerName.lastIndexOf('.') + 1) : lowerName;
                for (Map.Entry<String, Animation> entry : bakedAnimations.animations().entrySet()) {
                    String k = entry.getKey().toLowerCase(Locale.ROOT);
                    if (k.equals(lowerName) || k.endsWith("." + shortKey) || k.endsWith("_" + shortKey) || k.contains(shortKey)) {
                        anim = entry.getValue();
                        break;
                    }
                }
            }
            // A failure is stamped only when no animation set could be found at all. A missing
            // name inside an existing set returns null without blocking later lookups.
            if (anim == null && bakedAnimations == null) {
                FAILED_ANIM_TIMESTAMPS.put(location, System.currentTimeMillis());
            }
            return anim;
        } catch (Throwable t) {
            // swallow
        }

        // Reached when an exception escapes the block above, so any unexpected error yields no
        // animation instead of propagating to the renderer.
        return null;
    }
}

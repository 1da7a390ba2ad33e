// Example host: does the game's part, and no more, to try the mod without the game. Run it in a game
// folder that holds config/custom_races/, with the local player's UUID as its argument. It loads the
// mod as Fabric Loader would, creates the client with that player, and reports the player once before
// and once after the transform key is pressed and a client tick is run. The mixins can't be applied
// here, so dimensions() and renderFrame() call what PlayerMixin and LivingEntityRendererMixin call.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import galnevan.net.customraces.client.render.GeckoAssetResolver;
import galnevan.net.customraces.client.render.WereAnimatable;
import galnevan.net.customraces.client.render.WereGeoRenderer;
import galnevan.net.customraces.client.render.WereModelRenderer;
import galnevan.net.customraces.data.ModelHitboxHelper;
import galnevan.net.customraces.data.RaceData;
import galnevan.net.customraces.data.RaceRegistry;
import galnevan.net.customraces.integration.PehkuiIntegration;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.animation.Animation;

public final class ExampleHost {
    /** The game's full-bright packed light. */
    public static final int FULL_BRIGHT = 15728880;

    private ExampleHost() {}

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: ExampleHost <player UUID>, run in a game folder holding config/custom_races/");
            System.exit(2);
        }
        start();
        class_310 client = new class_310(new class_638(), new class_746(UUID.fromString(args[0])));
        report("before the key", client.field_1724);
        class_304.press("key.customraces.transform");
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        report("after the key", client.field_1724);
    }

    /** Reads fabric.mod.json as Fabric Loader would, then creates and runs its main and client entrypoints. */
    public static void start() throws Exception {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        FabricLoader.getInstance().addMod(mod.get("id").getAsString());
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    /** The player's size in a pose: vanilla's, then what PlayerMixin makes of it. */
    public static class_4048 dimensions(class_1657 player, class_4050 pose) {
        class_4048 original = player.method_18377(pose);
        if (PehkuiIntegration.isPehkuiLoaded()) return original;
        class_4048 modified = ModelHitboxHelper.getPlayerDimensions(player, original, pose);
        return modified != null ? modified : original;
    }

    /**
     * One frame of the player renderer: LivingEntityRendererMixin's HEAD step, vanilla's body (whose
     * visibility is returned), then its RETURN step.
     */
    public static boolean renderFrame(class_742 player, class_591<?> model, class_4597 buffers) {
        RaceData race = RaceRegistry.getPlayerRace(player.method_5667());
        if (race != null && WereModelRenderer.isWereForm(player, race) && WereModelRenderer.isModelAvailable(race)) {
            WereModelRenderer.setBaseModelVisible(model, false);
            WereModelRenderer.renderWere(player, race, new class_4587(), buffers, FULL_BRIGHT);
        } else {
            WereModelRenderer.setBaseModelVisible(model, true);
        }
        boolean bodyShown = model.partsVisible.get("body");
        WereModelRenderer.setBaseModelVisible(model, true);
        return bodyShown;
    }

    private static void report(String when, class_742 player) {
        RaceData race = RaceRegistry.getPlayerRace(player.method_5667());
        System.out.println("[" + when + "] race: " + (race != null ? race.id : "none"));
        class_4048 standing = dimensions(player, class_4050.field_18076);
        class_4048 crouching = dimensions(player, class_4050.field_18081);
        System.out.printf("  size standing %.3f x %.3f, crouching %.3f x %.3f (width x height, blocks)%n",
                standing.field_18067, standing.field_18068, crouching.field_18067, crouching.field_18068);
        RecordingBuffers buffers = new RecordingBuffers();
        boolean bodyShown = renderFrame(player, new class_591<>(), buffers);
        System.out.println("  base body: " + (bodyShown ? "shown" : "hidden"));
        if (buffers.vertices.isEmpty()) {
            System.out.println("  were model: nothing drawn");
            return;
        }
        float[] first = buffers.vertices.get(0);
        WereAnimatable animatable = WereGeoRenderer.get().getAnimatable();
        Animation playing = animatable.getAnimatableInstanceCache()
                .getManagerForId(WereGeoRenderer.get().getInstanceId(animatable))
                .getAnimationControllers().get("controller").getCurrentAnimation();
        BakedGeoModel model = GeckoLibCache.getBakedModels().get(GeckoAssetResolver.modelLocation(race.wereModelPath));
        System.out.println("  were model: render type " + buffers.layers.get(0).name() + ", texture " + buffers.layers.get(0).texture());
        System.out.printf("    colour (RGBA) %d %d %d %d, %d vertices%n", Math.round(first[3] * 255), Math.round(first[4] * 255),
                Math.round(first[5] * 255), Math.round(first[6] * 255), buffers.vertices.size());
        System.out.println("    animation " + animatable.currentAnimName + ", playing " + (playing != null ? playing.name() : "none"));
        System.out.println("    bones with vertices: " + String.join(", ", buffers.bonesDrawn(model)));
    }

    /** The game's vertex buffers, keeping the render layers asked for and each vertex written (x y z r g b a u v). */
    public static final class RecordingBuffers implements class_4597 {
        public final List<class_1921> layers = new ArrayList<>();
        public final List<float[]> vertices = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            layers.add(layer);
            return (x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz) -> vertices.add(new float[] {x, y, z, r, g, b, a, u, v});
        }

        /** The bones of the model whose faces the written vertices are, known by each face's four uv corners. */
        public Set<String> bonesDrawn(BakedGeoModel model) {
            Map<String, String> boneByFace = new HashMap<>();
            List<GeoBone> bones = new ArrayList<>(model.topLevelBones());
            for (int i = 0; i < bones.size(); i++) {
                GeoBone bone = bones.get(i);
                bones.addAll(bone.getChildBones());
                for (GeoCube cube : bone.getCubes()) {
                    for (GeoCube.Quad quad : cube.quads()) {
                        StringBuilder key = new StringBuilder();
                        for (GeoCube.Vertex vertex : quad.vertices()) key.append(vertex.u()).append(',').append(vertex.v()).append(';');
                        boneByFace.put(key.toString(), bone.getName());
                    }
                }
            }
            Set<String> drawn = new LinkedHashSet<>();
            for (int i = 0; i + 3 < vertices.size(); i += 4) {
                StringBuilder key = new StringBuilder();
                for (int j = i; j < i + 4; j++) key.append(vertices.get(j)[7]).append(',').append(vertices.get(j)[8]).append(';');
                String bone = boneByFace.get(key.toString());
                if (bone != null) drawn.add(bone);
            }
            return drawn;
        }
    }
}

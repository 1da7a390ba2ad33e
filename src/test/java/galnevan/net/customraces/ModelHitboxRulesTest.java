package galnevan.net.customraces;

import static org.junit.jupiter.api.Assertions.*;

import galnevan.net.customraces.data.ModelHitboxHelper;
import galnevan.net.customraces.data.ModelHitboxHelper.HitboxDimensions;
import galnevan.net.customraces.data.RaceData;
import galnevan.net.customraces.data.RaceRegistry;
import galnevan.net.customraces.event.WereRaceTransformHandler;

import host.ExampleHost;

import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** The rules that hitboxes and sizes rest on. */
class ModelHitboxRulesTest {
    static String bones(String bones) {
        return "{\"minecraft:geometry\": [{\"bones\": [" + bones + "]}]}";
    }

    @Test
    void multiCubeHitboxTakesTheCompoundBox() {
        HitboxDimensions h = ModelHitboxHelper.extractFromJson(bones("""
            {"name": "body", "cubes": [{"origin": [-20, 0, -20], "size": [40, 40, 40]}]},
            {"name": "hitbox", "cubes": [{"origin": [-4, 0, -4], "size": [8, 16, 8]}, {"origin": [-4, 16, -2], "size": [8, 16, 8]}]}
            """));
        assertEquals(0.625F, h.width, 1e-5);  // z from -4 to 6
        assertEquals(2.0F, h.height, 1e-5);
    }

    @Test
    void legacyNeverRenderAndCollisionNamedBonesCount() {
        HitboxDimensions legacy = ModelHitboxHelper.extractFromJson("""
            {"geometry.wolf": {"bones": [{"name": "box", "neverRender": true, "cubes": [{"size": [16, 32, 8]}]}]}}
            """);
        assertEquals(1.0F, legacy.width, 1e-5);
        assertEquals(2.0F, legacy.height, 1e-5);
        assertNotNull(ModelHitboxHelper.extractFromJson(bones("{\"name\": \"Collision\", \"cubes\": [{\"size\": [8, 8, 8]}]}")));
        assertNull(ModelHitboxHelper.extractFromJson(bones("{\"name\": \"body\", \"cubes\": [{\"size\": [8, 8, 8]}]}")));
        assertNull(ModelHitboxHelper.extractFromJson(bones("{\"name\": \"hitbox\", \"cubes\": [{\"size\": [1, 1, 1]}]}")), "under 0.1 block");
    }

    @Test
    void ignoredConfigNames() {
        for (String ignored : new String[] {null, "", "  ", "none", "NONE", "customraces:None"}) {
            assertTrue(RaceRegistry.isIgnoredConfigName(ignored), String.valueOf(ignored));
        }
        assertFalse(RaceRegistry.isIgnoredConfigName("wolf"));
        RaceData race = new RaceData();
        race.wereModelPath = "customraces:none";
        assertNull(ModelHitboxHelper.getWereModelHitbox(race));
    }

    @Test
    void brokenSettingsLeaveNoRacesAndPehkuiKeepsTheVanillaSize() throws Exception {
        UUID player = UUID.fromString("11111111-1111-1111-1111-111111111111");
        GameFolder.reset();
        GameFolder.write("config/custom_races/races.json", """
            {"races": [{"id": "giant", "baseScale": 2, "enableWereRace": true}],
             "players": {"11111111-1111-1111-1111-111111111111": "giant"}}
            """);
        RaceRegistry.load();
        WereRaceTransformHandler.toggle(player);
        assertEquals(3.6F * 1.3F, ExampleHost.dimensions(new class_746(player), class_4050.field_18076).field_18068, 1e-4);
        FabricLoader.getInstance().addMod("pehkui");
        class_4048 size = ExampleHost.dimensions(new class_746(player), class_4050.field_18076);
        assertEquals(1.8F, size.field_18068, 1e-5);
        GameFolder.write("config/custom_races/races.json", "{\"races\": [");
        RaceRegistry.load();
        assertNull(RaceRegistry.getPlayerRace(player));
    }
}

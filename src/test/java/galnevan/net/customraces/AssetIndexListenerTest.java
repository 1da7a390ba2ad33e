package galnevan.net.customraces;

import static org.junit.jupiter.api.Assertions.*;

import galnevan.net.azureframelib.model.HitboxSize;
import galnevan.net.azureframelib.resource.AzureAssetIndex;
import galnevan.net.customraces.client.render.WereModelRenderer;
import galnevan.net.customraces.data.RaceData;
import galnevan.net.customraces.data.RaceRegistry;
import galnevan.net.customraces.event.WereRaceTransformHandler;

import host.ExampleHost;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4050;
import net.minecraft.class_591;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** A model added while the game runs becomes available once the asset index says it changed. */
class AssetIndexListenerTest {
    @Test
    void aNewlyIndexedModelBecomesAvailable() throws Exception {
        UUID player = UUID.fromString("11111111-1111-1111-1111-111111111111");
        GameFolder.reset();
        GameFolder.write("config/custom_races/races.json", """
            {"races": [{"id": "wolfkin", "enableWereRace": true, "wereModelPath": "wolf"}],
             "players": {"11111111-1111-1111-1111-111111111111": "wolfkin"}}
            """);
        ExampleHost.start();
        RaceData race = RaceRegistry.getPlayerRace(player);
        WereRaceTransformHandler.toggle(player);
        assertFalse(WereModelRenderer.isModelAvailable(race));
        assertEquals(2.34F, ExampleHost.dimensions(new class_746(player), class_4050.field_18076).field_18068, 1e-4);

        GameFolder.write("config/custom_races/models/wolf.geo.json", GameFolder.WOLF_MODEL);
        assertFalse(WereModelRenderer.isModelAvailable(race), "cached until the index changes");
        AzureAssetIndex.addModel("wolf", new class_2960("customraces", "geo/wolf.geo.json"), new HitboxSize(1, 2, 1.5F));

        assertTrue(WereModelRenderer.isModelAvailable(race));
        assertFalse(ExampleHost.renderFrame(new class_746(player), new class_591<>(), new ExampleHost.RecordingBuffers()));
        assertEquals(1.5F, ExampleHost.dimensions(new class_746(player), class_4050.field_18076).field_18067, 1e-4);
    }
}

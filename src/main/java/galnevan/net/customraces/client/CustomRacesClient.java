package galnevan.net.customraces.client;

import galnevan.net.azureframelib.resource.AzureAssetIndex;
import galnevan.net.customraces.client.render.WereModelRenderer;
import galnevan.net.customraces.data.RaceRegistry;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client init logic:
 * - Registers keybindings
 * - Registers an AzureFrameLib asset index listener
 */
public class CustomRacesClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        init();
    }

    public static void init() {
        // Register keybindings
        RaceKeybindings.init();
        // Listen to AzureFrameLib asset-index changes and invalidate lookup and
        // suggestion caches so newly-named animations / textures are picked up.
        registerAssetIndexListener();
    }

    private static void registerAssetIndexListener() {
        // Any Throwable, including linkage errors, is caught here, so client init always finishes
        // even when the listener cannot be registered.
        try {
            AzureAssetIndex.onIndexChanged(() -> {
                // Each step has its own try so one failure does not skip the rest. Suggestions are
                // cleared before they are refreshed.
                try { WereModelRenderer.clearLookupCaches(); } catch (Throwable ignored) {}
                try { RaceRegistry.clearSuggestionsCaches(); } catch (Throwable ignored) {}
                try { RaceRegistry.refreshAssetSuggestions(false); } catch (Throwable ignored) {}
            });
        } catch (Throwable t) {
            // Non-fatal: log and continue without the listener.
            System.err.println("[CustomRaces] Could not register AzureFrameLib asset index listener: " + t);
        }
    }
}

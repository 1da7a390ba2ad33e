package galnevan.net.customraces.integration;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Pehkui scales players itself; when it is loaded the mod leaves sizes alone.
 */
public final class PehkuiIntegration {
    private PehkuiIntegration() {}

    public static boolean isPehkuiLoaded() {
        return FabricLoader.getInstance().isModLoaded("pehkui");
    }
}

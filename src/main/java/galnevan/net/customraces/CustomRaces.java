package galnevan.net.customraces;

import galnevan.net.customraces.data.RaceRegistry;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entrypoint: loads the race settings.
 */
public class CustomRaces implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("customraces");

    @Override
    public void onInitialize() {
        RaceRegistry.load();
    }
}

package galnevan.net.customraces.client;

import galnevan.net.customraces.data.RaceData;
import galnevan.net.customraces.data.RaceRegistry;
import galnevan.net.customraces.event.WereRaceTransformHandler;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

/**
 * The were transform key: each press toggles were form for the local player whose race enables it.
 */
public final class RaceKeybindings {
    private static final int KEY_R = 82; // GLFW_KEY_R

    private RaceKeybindings() {}

    public static void init() {
        class_304 transformKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.customraces.transform", KEY_R, "category.customraces"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (transformKey.method_1436()) {
                if (client.field_1724 == null) continue;
                RaceData race = RaceRegistry.getPlayerRace(client.field_1724.method_5667());
                if (race != null && race.enableWereRace) {
                    WereRaceTransformHandler.toggle(client.field_1724.method_5667());
                }
            }
        });
    }
}

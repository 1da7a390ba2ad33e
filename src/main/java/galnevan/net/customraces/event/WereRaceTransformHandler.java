package galnevan.net.customraces.event;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which players are in were form.
 */
public final class WereRaceTransformHandler {
    private static final Set<UUID> TRANSFORMED = ConcurrentHashMap.newKeySet();

    private WereRaceTransformHandler() {}

    public static boolean isTransformed(UUID player) {
        return player != null && TRANSFORMED.contains(player);
    }

    /** Switches the player's were form on or off; returns whether the player is now transformed. */
    public static boolean toggle(UUID player) {
        if (TRANSFORMED.remove(player)) return false;
        TRANSFORMED.add(player);
        return true;
    }
}

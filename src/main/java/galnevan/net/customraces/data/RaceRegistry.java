package galnevan.net.customraces.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import galnevan.net.customraces.CustomRaces;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * The races and which player has which, from config/custom_races/races.json:
 * {"races": [ {race fields} ], "players": {"uuid": "race id"}}.
 */
public final class RaceRegistry {
    private static final Path CONFIG_DIR = Path.of("config", "custom_races");
    private static final Path RACES_FILE = CONFIG_DIR.resolve("races.json");

    private static final Map<String, RaceData> RACES = new ConcurrentHashMap<>();
    private static final Map<UUID, String> PLAYER_RACES = new ConcurrentHashMap<>();
    /** Names of the asset files under config/custom_races/, offered as suggestions. */
    private static final Set<String> ASSET_SUGGESTIONS = ConcurrentHashMap.newKeySet();

    private RaceRegistry() {}

    private static final class Settings {
        List<RaceData> races;
        Map<String, String> players;
    }

    /** Reads the settings file; a missing or broken one leaves no races and says why in the log. */
    public static void load() {
        RACES.clear();
        PLAYER_RACES.clear();
        if (!Files.isRegularFile(RACES_FILE)) {
            CustomRaces.LOGGER.warn("No race settings at {}: no races loaded", RACES_FILE);
            return;
        }
        try {
            Settings settings = new Gson().fromJson(Files.readString(RACES_FILE), Settings.class);
            if (settings != null && settings.races != null) {
                for (RaceData race : settings.races) {
                    if (race != null && race.id != null) RACES.put(race.id, race);
                }
            }
            if (settings != null && settings.players != null) {
                for (Map.Entry<String, String> entry : settings.players.entrySet()) {
                    PLAYER_RACES.put(UUID.fromString(entry.getKey()), entry.getValue());
                }
            }
            CustomRaces.LOGGER.info("Loaded {} races and {} players from {}", RACES.size(), PLAYER_RACES.size(), RACES_FILE);
        } catch (Exception e) {
            RACES.clear();
            PLAYER_RACES.clear();
            CustomRaces.LOGGER.error("Could not read race settings {}: no races loaded ({})", RACES_FILE, e.toString());
        }
    }

    /** The player's race, or null when the player has none. */
    public static RaceData getPlayerRace(UUID player) {
        String raceId = player != null ? PLAYER_RACES.get(player) : null;
        return raceId != null ? RACES.get(raceId) : null;
    }

    /** True for null, blank and "none" in any case, with or without a namespace. */
    public static boolean isIgnoredConfigName(String name) {
        if (name == null) return true;
        String path = name.trim();
        if (path.contains(":")) path = path.substring(path.indexOf(':') + 1).trim();
        return path.isEmpty() || path.equalsIgnoreCase("none");
    }

    /** A readable .json whose object holds "minecraft:geometry" or a legacy "geometry.*" key. */
    public static boolean isValidModelFile(File file) {
        JsonObject root = readJsonObject(file);
        return root != null && (root.has("minecraft:geometry") || root.keySet().stream().anyMatch(k -> k.startsWith("geometry.")));
    }

    /** A readable .json whose object holds "animations". */
    public static boolean isValidAnimationFile(File file) {
        JsonObject root = readJsonObject(file);
        return root != null && root.has("animations");
    }

    private static JsonObject readJsonObject(File file) {
        if (file == null || !file.isFile() || !file.canRead() || !file.getName().toLowerCase(Locale.ROOT).endsWith(".json")) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(Files.readString(file.toPath()));
            return root.isJsonObject() ? root.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void clearSuggestionsCaches() {
        ASSET_SUGGESTIONS.clear();
    }

    /** Collects the asset names under config/custom_races/; unless forced, only when none are cached. */
    public static void refreshAssetSuggestions(boolean force) {
        if ((!force && !ASSET_SUGGESTIONS.isEmpty()) || !Files.isDirectory(CONFIG_DIR)) return;
        try (Stream<Path> files = Files.walk(CONFIG_DIR)) {
            files.filter(p -> Files.isRegularFile(p) && !p.equals(RACES_FILE))
                    .forEach(p -> ASSET_SUGGESTIONS.add(CONFIG_DIR.relativize(p).toString().replace('\\', '/')));
        } catch (IOException e) {
            CustomRaces.LOGGER.warn("Could not list assets under {}: {}", CONFIG_DIR, e.toString());
        }
    }
}

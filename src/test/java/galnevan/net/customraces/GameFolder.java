package galnevan.net.customraces;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** The test game folder (the working directory, under target/): its config files. */
final class GameFolder {
    /** A were model: body with a child head, a hitbox bone (14x36x14 px) and a never-rendered bone. */
    static final String WOLF_MODEL = """
        {"format_version": "1.12.0", "minecraft:geometry": [{
          "description": {"identifier": "geometry.wolf", "texture_width": 64, "texture_height": 64},
          "bones": [
            {"name": "body", "pivot": [0, 24, 0], "cubes": [{"origin": [-5, 12, -3], "size": [10, 14, 6], "uv": [0, 0]}]},
            {"name": "head", "parent": "body", "pivot": [0, 26, 0], "cubes": [{"origin": [-4, 26, -5], "size": [8, 8, 8], "uv": [32, 0]}]},
            {"name": "hitbox", "cubes": [{"origin": [-7, 0, -7], "size": [14, 36, 14], "uv": [0, 20]}]},
            {"name": "marker", "neverRender": true, "cubes": [{"origin": [0, 0, 0], "size": [1, 1, 1], "uv": [0, 60]}]}
          ]}]}
        """;

    private GameFolder() {}

    static void reset() throws IOException {
        Path config = Path.of("config");
        if (!Files.exists(config)) return;
        try (Stream<Path> files = Files.walk(config)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static void write(String path, String content) throws IOException {
        Path file = Path.of(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }
}

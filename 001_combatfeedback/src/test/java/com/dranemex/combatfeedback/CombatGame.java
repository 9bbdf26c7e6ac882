package com.dranemex.combatfeedback;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import standin.Host;

/** Test base: the stand-in game with CombatFeedback loaded, one per test JVM, back to defaults after each test. */
abstract class CombatGame {
    static Path gameDir;
    static String startOutput;

    @BeforeAll
    static void start() throws IOException {
        gameDir = Files.createTempDirectory("combatfeedback");
        startOutput = Host.start(gameDir);
    }

    @AfterEach
    void defaults() {
        Host.run("tick 6");
        configure("{}");
    }

    static Path configFile() {
        return gameDir.resolve("config/combatfeedback.json");
    }

    /** Writes the settings file by hand and reloads it; clears the particles. */
    static String configure(String json) {
        try {
            Files.writeString(configFile(), json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Host.run("/combatfeedback reload", "/pgparticles clear");
    }

    static String fileText() {
        try {
            return Files.readString(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Spawns a 20-health entity at x, 64, 0 and returns its id. */
    static int spawn(double x) {
        Matcher m = Pattern.compile("spawned entity (\\d+)").matcher(Host.run("spawn 20 " + x + " 64 0"));
        m.find();
        return Integer.parseInt(m.group(1));
    }

    /** The texts the next frame draws without their shadow copies: string, colour and size. */
    static String numbers() {
        StringBuilder out = new StringBuilder();
        Matcher m = Pattern.compile("\\[text\\] (\"[^\"]*\" #\\w{8}) \\w+ background #\\w{8} size (\\S+)").matcher(Host.run("frame"));
        for (boolean shadow = true; m.find(); shadow = !shadow) {
            if (!shadow) {
                out.append(m.group(1)).append(' ').append(m.group(2)).append('\n');
            }
        }
        return out.toString();
    }
}

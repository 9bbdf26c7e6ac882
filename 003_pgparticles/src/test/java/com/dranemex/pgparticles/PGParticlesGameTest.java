/*
 * Exercises the /pgparticles commands and the particle manager's limits in Host's game. Counts
 * come from the count command's chat reply and draws from the frame command. Tests change
 * PGParticlesConfig fields and the player's x directly, so reset restores them, clears every
 * particle and runs one tick after each test. The game is started once for the class into a
 * temporary folder.
 */
package com.dranemex.pgparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranemex.pgparticles.core.PGParticlesConfig;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_310;
import net.minecraft.class_638;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The /pgparticles jobs and the manager's rules, played through the stand-in game. */
class PGParticlesGameTest {
    @TempDir
    static Path gameDir;
    static String startOutput;

    @BeforeAll
    static void start() {
        startOutput = Host.start(gameDir);
    }

    @AfterEach
    void reset() {
        // These are the values the tests treat as defaults; resetting here keeps a failed test
        // from leaking a small cap, a switched-off manager or a moved player.
        PGParticlesConfig.enabled = true;
        PGParticlesConfig.maxParticles = 10_000;
        PGParticlesConfig.maxRenderDistance = 96.0;
        class_310.method_1551().field_1724.x = 0;
        Host.run("/pgparticles clear", "tick");
    }

    private static int count() {
        // The reply's label is matched as printed and only the number after it is read.
        Matcher m = Pattern.compile("Живых частиц: (\\d+)").matcher(Host.run("/pgparticles count"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    void startLogsAndRegistersListenersAndCommand() {
        assertTrue(startOutput.contains("PrettyGoodParticles loaded"), startOutput);
        assertEquals(0, count());
        Host.run("/pgparticles stress 3", "tick");
        // Three stress particles draw as 12 vertices, four per quad, once a tick has run.
        assertTrue(Host.run("frame").contains("[draw] QUADS POSITION_TEXTURE_COLOR 12 vertices"));
    }

    @Test
    void atlasDemoDrawsAdditiveSparksThatBounceIntoSmoke() {
        assertTrue(Host.run("/pgparticles demo atlas").contains("[chat] [PGParticles] Atlas"));
        // The 121 sparks draw as 484 = 121 × 4 vertices in one additive batch.
        assertEquals(121, count());
        Host.run("tick");
        assertEquals("[draw] QUADS POSITION_TEXTURE_COLOR 484 vertices, texture pgparticles:textures/particle/atlas.png"
                + " 64x64, additive blend\n", Host.run("frame"));
        // The sparks reach the floor after about 30 ticks; puffs come only from those collisions
        // and draw with the plain atlas.
        Host.run("tick 45");
        assertTrue(Host.run("frame").contains("atlas.png 64x64, normal blend"));
    }

    @Test
    void geometryDemoDrawsShadedShapesAndWireSphere() {
        Host.run("/pgparticles demo geometry", "tick");
        String frame = Host.run("frame");
        // 1350 vertices are 450 triangles and 360 line vertices are 180 edges.
        assertTrue(frame.contains("[draw] TRIANGLES POSITION_COLOR 1350 vertices"), frame);
        assertTrue(frame.contains("[draw] DEBUG_LINES POSITION_COLOR 360 vertices"), frame);
    }

    @Test
    void ribbonDemoDrawsSpiralAndTrail() {
        // Two ribbons of two quads at four vertices each give 16.
        Host.run("/pgparticles demo ribbon", "tick 3");
        // Two ribbons of three points each: two quads apiece.
        assertEquals("[draw] QUADS POSITION_COLOR 16 vertices, normal blend\n", Host.run("frame"));
    }

    @Test
    void textDemoDrawsEachTextWithItsShadow() {
        Host.run("/pgparticles demo text", "tick 5");
        String frame = Host.run("frame");
        assertTrue(frame.contains("\"{#FFAA00 bold}Pretty{#FFFF55 bold}Good{#FFFFFF italic}Particles {#AAAAAA}by Alder\""), frame);
        // The shadow uses a quarter of each colour channel: FFAA00 becomes 3F2A00 and white FF
        // becomes 3F below, with alpha kept.
        assertTrue(frame.contains("\"{#3F2A00 bold}Pretty"), frame);
        // The background colour goes on the shadow copy, while the front copy carries #00000000.
        assertTrue(frame.contains("\"Многострочный текст\" #7F3F3F3F SEE_THROUGH background #30000000"), frame);
        assertTrue(frame.contains("\"Многострочный текст\" #7FFFFFFF SEE_THROUGH background #00000000"), frame);
        assertEquals(2, frame.split("Rainbow ColorTrack", -1).length - 1);
        assertTrue(frame.contains("{#FF5555}4.8{#FFFF55}с\" #FFFFFFFF NORMAL"), frame);
        // Twelve frame lines are six texts, each drawn with its shadow.
        assertEquals(12, frame.lines().count());
    }

    @Test
    void allStressCountAndClearCommands() {
        assertTrue(Host.run("/pgparticles demo all").contains("Все демо-эффекты запущены"));
        // All demos together spawn 133 particles.
        assertEquals(121 + 6 + 2 + 4, count());
        assertTrue(Host.run("/pgparticles stress 10").contains("Стресс-тест: 10 частиц (живых: 143)"));
        // Zero, a non-number and 50001 are refused with an error and add nothing, so the count
        // stays 143.
        assertTrue(Host.run("/pgparticles stress 0").startsWith("[error]"));
        assertTrue(Host.run("/pgparticles stress many").startsWith("[error]"));
        assertTrue(Host.run("/pgparticles stress 50001").startsWith("[error]"));
        assertEquals(143, count());
        assertTrue(Host.run("/pgparticles clear").contains("Все частицы удалены"));
        assertEquals(0, count());
    }

    @Test
    void newParticlesWaitForTheNextUnpausedTick() {
        Host.run("/pgparticles stress 2");
        // New particles are not drawn until a tick runs.
        assertEquals("", Host.run("frame"));
        Host.run("pause", "tick 3");
        // While paused, ticks do not start them; the second pause resumes.
        assertEquals("", Host.run("frame"));
        Host.run("pause", "tick");
        assertTrue(Host.run("frame").contains("8 vertices"));
    }

    @Test
    void capDistanceAndMasterSwitch() {
        PGParticlesConfig.maxParticles = 5;
        Host.run("/pgparticles stress 20");
        // With the cap at 5, only five of the twenty are kept.
        assertEquals(5, count());
        Host.run("tick");
        class_310.method_1551().field_1724.x = 200;
        // Moved 200 blocks off, the player is beyond the 96-block render distance, so nothing is
        // drawn.
        assertEquals("", Host.run("frame"));
        class_310.method_1551().field_1724.x = 0;
        PGParticlesConfig.enabled = false;
        // With the master switch off nothing draws, and the count of 0 below shows stress adds
        // nothing either.
        assertEquals("", Host.run("frame"));
        Host.run("/pgparticles clear", "/pgparticles stress 3");
        assertEquals(0, count());
    }

    @Test
    void newWorldOrNoWorldClearsEverything() {
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        Host.run("/pgparticles stress 4", "tick", "/pgparticles stress 2");
        // A different world object clears both the ticked particles and the two not yet ticked.
        client.field_1687 = new class_638();
        Host.run("tick");
        assertEquals(0, count());
        Host.run("/pgparticles stress 4");
        client.field_1687 = null;
        Host.run("tick");
        assertEquals(0, count());
        // The original world is put back for the later tests.
        client.field_1687 = world;
    }
}

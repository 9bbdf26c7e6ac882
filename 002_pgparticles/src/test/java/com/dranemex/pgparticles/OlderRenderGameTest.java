/*
 * Starts the 002_pgparticles build in Host's game and checks that its classes come from that
 * module and that its demos draw. The game is started once into a JUnit temporary folder shared by
 * both tests.
 */
package com.dranemex.pgparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranemex.pgparticles.atlas.AtlasParticle;
import com.dranemex.pgparticles.atlas.ParticleAtlas;
import com.dranemex.pgparticles.core.PGParticleManager;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The older-render-API build of pgparticles, played through the stand-in game. */
class OlderRenderGameTest {
    @TempDir
    static Path gameDir;
    static String startOutput;

    @BeforeAll
    static void start() {
        startOutput = Host.start(gameDir);
    }

    @Test
    void startLoadsThisBuildsFourClassesAndCommand() {
        for (Class<?> own : new Class<?>[] {PGParticlesClient.class, AtlasParticle.class, ParticleAtlas.class,
                PGParticleManager.class}) {
            // Each class's code source must lie in the 002_pgparticles output, so the check fails
            // if the same class names load from another module on the classpath.
            assertTrue(own.getProtectionDomain().getCodeSource().getLocation().getPath().contains("002_pgparticles"),
                    own.getName());
        }
        assertTrue(startOutput.contains("PrettyGoodParticles loaded"), startOutput);
        assertEquals("[chat] [PGParticles] Живых частиц: 0\n", Host.run("/pgparticles count"));
    }

    @Test
    void demosDrawThroughTheOlderPipeline() {
        Host.run("/pgparticles demo atlas", "/pgparticles demo geometry", "/pgparticles demo ribbon",
                "/pgparticles demo text", "tick 3");
        String frame = Host.run("frame");
        // The counts match the same demos in PGParticlesGameTest: 1350 triangle and 360 line
        // vertices for geometry, 484 = 121 × 4 for the atlas sparks, and 16 for the two ribbons.
        assertTrue(frame.contains("[draw] TRIANGLES POSITION_COLOR 1350 vertices"), frame);
        assertTrue(frame.contains("[draw] DEBUG_LINES POSITION_COLOR 360 vertices"), frame);
        assertTrue(frame.contains("[draw] QUADS POSITION_TEXTURE_COLOR 484 vertices, texture "
                + "pgparticles:textures/particle/atlas.png 64x64, additive blend"), frame);
        assertTrue(frame.contains("[draw] QUADS POSITION_COLOR 16 vertices"), frame);
        // The rainbow text appears twice, once as itself and once as its shadow.
        assertEquals(2, frame.split("Rainbow ColorTrack", -1).length - 1);
        assertEquals("[chat] [PGParticles] Все частицы удалены\n", Host.run("/pgparticles clear"));
        // After the clear the next tick leaves nothing to draw.
        assertEquals("", Host.run("tick", "frame"));
    }
}

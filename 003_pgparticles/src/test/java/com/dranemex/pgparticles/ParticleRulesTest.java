/*
 * Unit checks of the pgparticles building blocks, run without commands: easing curves, float and
 * colour tracks, particle physics and callbacks, legacy text codes, mesh counts, ribbon trails and
 * atlas flipbook frames. Particles tick against a world object JUnit creates afresh for each test.
 * Two helpers pass a particle's buildGeometry a fresh buffer or a recording vertex consumer and
 * read back what it emits.
 */
package com.dranemex.pgparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranemex.pgparticles.animation.ColorTrack;
import com.dranemex.pgparticles.animation.Easing;
import com.dranemex.pgparticles.animation.FloatTrack;
import com.dranemex.pgparticles.atlas.AtlasParticle;
import com.dranemex.pgparticles.geometry.GeometryParticle;
import com.dranemex.pgparticles.geometry.Mesh;
import com.dranemex.pgparticles.geometry.ParticleShape;
import com.dranemex.pgparticles.ribbon.RibbonParticle;
import com.dranemex.pgparticles.text.TextParticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2583;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

/** The rules the /pgparticles jobs rest on, run on the particles directly. */
class ParticleRulesTest {
    private final class_638 world = new class_638();

    @Test
    void easingsRunFromZeroToOneAndBackOutOvershoots() {
        for (Easing easing : Easing.values()) {
            assertEquals(0f, easing.apply(0f), 1e-6f, easing.name());
            assertEquals(1f, easing.apply(1f), 1e-6f, easing.name());
        }
        // QUAD_OUT(0.5) = 1 − 0.5² = 0.75.
        assertEquals(0.75f, Easing.QUAD_OUT.apply(0.5f), 1e-6f);
        assertEquals(0.125f, Easing.QUAD_IN_OUT.apply(0.25f), 1e-6f);
        // The second half mirrors the first: 1 − 2 × 0.25² = 0.875.
        assertEquals(0.875f, Easing.QUAD_IN_OUT.apply(0.75f), 1e-6f);
        // BACK_OUT(0.6): u = −0.4, 2.70158 × (−0.064) + 1.70158 × 0.16 ≈ 0.099, giving about
        // 1.099.
        assertTrue(Easing.BACK_OUT.apply(0.6f) > 1f);
    }

    @Test
    void tracksHoldEndsInterpolateAndRefuseBadKeys() {
        // Keys are time-value pairs: 2 at 0.1, 4 at 0.5, 0 at 1.
        FloatTrack track = FloatTrack.of(0.1f, 2f, 0.5f, 4f, 1f, 0f);
        // Before the first key the first value is held.
        assertEquals(2f, track.sample(0f));
        // 0.3 is halfway from 0.1 to 0.5, so 2 + 0.5 × 2 = 3.
        assertEquals(3f, track.sample(0.3f), 1e-5f);
        // 0.75 is halfway from 0.5 to 1, so 4 − 0.5 × 4 = 2.
        assertEquals(2f, track.sample(0.75f), 1e-5f);
        assertEquals(0f, track.sample(1.5f));
        // QUAD_OUT turns the half into 0.75, so 2 + 0.75 × 2 = 3.5.
        assertEquals(3.5f, track.easing(Easing.QUAD_OUT).sample(0.3f), 1e-5f);
        // A time that does not rise is refused, as is an odd count of numbers on the next line.
        assertThrows(IllegalArgumentException.class, () -> FloatTrack.of(0f, 1f, 0f, 2f));
        assertThrows(IllegalArgumentException.class, () -> FloatTrack.of(0f, 1f, 1f));
        ColorTrack colors = ColorTrack.of(0x000000, 0xFF0000, 0x00FF00);
        // Three colours are spread over 0, 0.5 and 1; 0.25 is halfway from black to red, and 255 /
        // 2 truncates to 0x7F.
        assertEquals(0x7F0000, colors.sample(0.25f));
        assertEquals(0x00FF00, colors.sample(1f));
        assertEquals(0x000000, colors.sample(-1f));
        // One colour is refused.
        assertThrows(IllegalArgumentException.class, () -> ColorTrack.of(0xFFFFFF));
    }

    @Test
    void physicsFallsCollidesAndBounces() {
        List<class_2338> hits = new ArrayList<>();
        GeometryParticle falling = new GeometryParticle().pos(0.5, 64.5, 0.5).velocity(0, -1, 0).drag(0)
                .gravity(0.04f).collision(true).bounciness(0.5f).onCollision((p, pos) -> hits.add(pos));
        falling.tick(world);
        assertEquals(64.5, falling.y);
        // The move into the block is not applied; the speed −1 − 0.04 = −1.04 is reversed and
        // halved by bounciness 0.5 to 0.52.
        assertEquals(0.52, falling.velocityY, 1e-6);
        assertEquals(1, hits.size());
        // The hit reports the block below, at y 63.
        assertEquals(63, hits.get(0).y);
        falling.pos(0.5, 64.002, 0.5).velocity(0, -0.004, 0).gravity(0).tick(world);
        // The bounce from 0.004 would be only 0.002, and the speed is set to 0.
        assertEquals(0, falling.velocityY);
        GeometryParticle ghost = new GeometryParticle().pos(0.5, 64.5, 0.5).velocity(0.1, -1, 0).drag(0.5f);
        ghost.tick(world);
        // Drag 0.5 applies before the move: −1 × 0.5 gives y 64.0 and 0.1 × 0.5 gives x 0.55,
        // while prevY keeps the start.
        assertEquals(64.0, ghost.y, 1e-9);
        assertEquals(0.55, ghost.x, 1e-9);
        assertEquals(64.5, ghost.prevY);
    }

    @Test
    void spawnFiresOnFirstTickAndDeathOnce() {
        int[] spawns = {0};
        int[] deaths = {0};
        GeometryParticle particle = new GeometryParticle().physics(false).lifetime(2)
                .onSpawn(p -> spawns[0]++).onDeath(p -> deaths[0]++);
        // Spawn does not fire on construction, only on the first tick.
        assertEquals(0, spawns[0]);
        particle.tick(world);
        particle.tick(world);
        assertEquals(1, spawns[0]);
        // A lifetime of 2 removes it after the second tick; the later kill does not fire death
        // again.
        assertTrue(particle.isRemoved());
        particle.kill();
        assertEquals(1, deaths[0]);
    }

    private static String describe(net.minecraft.class_2561 text) {
        StringBuilder out = new StringBuilder();
        // Flattens the text into [style]part runs; the empty Optional lets the visit go on.
        text.method_27658((style, part) -> {
            out.append('[').append(style).append(']').append(part);
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    @Test
    void legacyCodesColourFormatAndReset() {
        // & and § both start codes: 6 gives FFAA00, l bold, b 55FFFF without the bold, r resets
        // and o italic.
        assertEquals("[#FFAA00 bold]Gold[#55FFFF]Aqua[]plain [italic]it",
                describe(TextParticle.parseLegacy("&6&lGold§bAqua&rplain &oit")));
        // An unknown code and a trailing & stay as plain text.
        assertEquals("[]a &z b &", describe(TextParticle.parseLegacy("a &z b &")));
    }

    @Test
    void meshesHaveTheirTriangleAndEdgeCounts() {
        // Pairs of triangle and edge counts in the shapes' declared order; edges hold six numbers
        // each and normals three per triangle.
        int[][] expected = {{12, 12}, {168, 180}, {6, 8}, {8, 12}, {256, 128}};
        for (ParticleShape shape : ParticleShape.values()) {
            Mesh mesh = shape.mesh();
            assertEquals(expected[shape.ordinal()][0], mesh.triangleCount(), shape.name());
            assertEquals(expected[shape.ordinal()][1] * 6, mesh.edges().length, shape.name());
            assertEquals(mesh.triangleCount() * 3, mesh.normals().length, shape.name());
        }
    }

    private static int ribbonVertices(RibbonParticle ribbon) {
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        ribbon.buildGeometry(buffer, new Matrix4f(), new class_243(0, 70, 5), 1f);
        class_9801 built = buffer.method_60794();
        // An empty buffer builds null, which counts as 0.
        return built == null ? 0 : built.vertices();
    }

    @Test
    void ribbonShrinksOnePointPerTickAfterItExpires() {
        RibbonParticle ribbon = new RibbonParticle().pos(0, 65, 0).velocity(0.2, 0, 0).drag(0).lifetime(5).trailLength(4);
        for (int i = 0; i < 5; i++) {
            ribbon.tick(world);
        }
        // Four trail points make three quads, 12 vertices.
        assertEquals(12, ribbonVertices(ribbon));
        ribbon.tick(world);
        // Once the lifetime is over, each tick drops one point: three points give 8 vertices.
        assertEquals(8, ribbonVertices(ribbon));
        ribbon.tick(world);
        assertFalse(ribbon.isRemoved());
        ribbon.tick(world);
        // Two points still leave it alive; the next tick removes it and nothing is built.
        assertTrue(ribbon.isRemoved());
        assertEquals(0, ribbonVertices(ribbon));
    }

    /** The first vertex's (u, v) of the quad an atlas particle builds. */
    private static float[] firstUv(AtlasParticle particle, float tickDelta) {
        // Holds the first (u, v) seen; every other call is ignored, and null stays when nothing is
        // emitted.
        float[][] uv = {null};
        class_4588 recorder = new class_4588() {
            public class_4588 method_22918(Matrix4f m, float x, float y, float z) {
                return this;
            }

            public class_4588 method_22913(float u, float v) {
                if (uv[0] == null) {
                    uv[0] = new float[] {u, v};
                }
                return this;
            }

            public class_4588 method_22915(float r, float g, float b, float a) {
                return this;
            }

            public void method_1344() {
            }
        };
        particle.buildGeometry(recorder, new Matrix4f(), new class_4184(new class_243(0, 0, 5), new Quaternionf()),
                new class_243(0, 0, 5), tickDelta);
        return uv[0];
    }

    @Test
    void flipbookChoosesFramesOverLifetimeOrByRate() {
        AtlasParticle spread = new AtlasParticle().flipbook(8, 8, -1).physics(false).lifetime(16);
        assertEquals(0f, firstUv(spread, 0)[0]);
        assertEquals(0.5f, firstUv(spread, 0)[1]);
        for (int i = 0; i < 8; i++) {
            spread.tick(world);
        }
        // With frames spread over the lifetime, 8 of 16 ticks moves v from 0.5 to 0.75.
        assertEquals(0.75f, firstUv(spread, 0)[1]);
        spread.alpha(1f).lifetime(8);
        // Shortening the lifetime to 8 at the same age moves the frame, showing the choice rests
        // on age over lifetime.
        assertEquals(0.75f, firstUv(spread, 0)[0]);
        AtlasParticle looping = new AtlasParticle().flipbook(8, 4, 16).physics(false).lifetime(100);
        for (int i = 0; i < 5; i++) {
            looping.tick(world);
        }
        assertEquals(0f, firstUv(looping, 0)[0]);
        looping.tick(world);
        assertEquals(0f, firstUv(looping, 0)[0]);
        looping.tick(world);
        // At a fixed rate the frame stays on u 0 through the sixth tick and steps to 0.25 on the
        // seventh.
        assertEquals(0.25f, firstUv(looping, 0)[0]);
        // A zero size emits no texture coordinate, so the helper returns null.
        assertNull(firstUv(new AtlasParticle().size(0f), 0));
    }
}

/*
 * Keeps the one shared particle set, advancing it on client ticks and drawing it on each world
 * render. add only queues into pending. tick merges pending into the active list, ticks every
 * particle, and drops removed ones, clearing everything when the world goes away or changes.
 * render sorts the visible particles into per-type lists, then draws them in a fixed order under
 * shared render state: geometry with depth writes on, atlas sprites and ribbons with depth writes
 * off, and text last with depth writes on again.
 */
package com.dranemex.pgparticles.core;

import com.dranemex.pgparticles.atlas.AtlasParticle;
import com.dranemex.pgparticles.atlas.ParticleAtlas;
import com.dranemex.pgparticles.geometry.GeometryParticle;
import com.dranemex.pgparticles.ribbon.RibbonParticle;
import com.dranemex.pgparticles.text.TextParticle;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_757;

import org.joml.Matrix4f;

/**
 * Owns the active particle set and renders it in a few batched passes: atlas particles are
 * grouped per atlas, geometry particles are drawn as triangles or lines, and ribbons and
 * text particles get passes of their own.
 */
public final class PGParticleManager {
    private static final PGParticleManager INSTANCE = new PGParticleManager();

    public static PGParticleManager get() {
        return INSTANCE;
    }

    private final List<PGParticle<?>> particles = new ArrayList<>();
    /**
     * Holds particles added since the last unpaused tick. Keeping them apart means a particle
     * added during the tick loop, for example by another particle's tick, doesn't change the list
     * being iterated.
     */
    private final List<PGParticle<?>> pending = new ArrayList<>();
    /**
     * The per-atlas lists are cleared each frame but kept with their keys, so they are reused. An
     * atlas with no visible particles this frame leaves an empty list, which the atlas pass skips.
     */
    private final Map<ParticleAtlas, List<AtlasParticle>> atlasGroups = new HashMap<>();
    private final List<GeometryParticle> geometryPass = new ArrayList<>();
    private final List<RibbonParticle> ribbonPass = new ArrayList<>();
    private final List<TextParticle> textPass = new ArrayList<>();
    /**
     * The world seen on the previous tick, compared by reference to detect a world switch.
     */
    private class_638 lastWorld;

    private PGParticleManager() {
    }

    public void add(PGParticle<?> particle) {
        if (!PGParticlesConfig.enabled) {
            return;
        }
        // Pending particles count toward the cap. Example: with a cap of 1000, 995 active and 5
        // pending particles, a new particle is silently dropped.
        if (particles.size() + pending.size() >= PGParticlesConfig.maxParticles) {
            return; // Cap reached.
        }
        pending.add(particle);
    }

    public int count() {
        return particles.size() + pending.size();
    }

    public void clear() {
        particles.clear();
        pending.clear();
    }

    /** Advances every particle. Stops when the game is paused or particles are disabled. */
    public void tick(class_310 client) {
        class_638 world = client.field_1687;
        if (world == null) {
            if (!particles.isEmpty() || !pending.isEmpty()) {
                clear();
            }
            // Forgetting the world means the next non-null world always counts as a change.
            lastWorld = null;
            return;
        }
        // This check runs before the pause test, so switching worlds clears particles even while
        // paused.
        if (world != lastWorld) {
            clear(); // World changed, clear all particles.
            lastWorld = world;
        }
        if (client.method_1493() || !PGParticlesConfig.enabled) {
            return;
        }

        // Pending particles join only here, so while paused or disabled they wait and don't age.
        particles.addAll(pending);
        pending.clear();

        // Removed particles are swapped with the last one instead of shifting the list.
        for (int i = 0; i < particles.size(); ) {
            PGParticle<?> particle = particles.get(i);
            particle.tick(world);
            if (particle.isRemoved()) {
                // The particle swapped into slot i is ticked next because i isn't advanced, so
                // each particle ticks once per pass but list order changes. Example: [A, B, C]
                // with A removed becomes [C, B], and C is ticked next.
                int last = particles.size() - 1;
                particles.set(i, particles.get(last));
                particles.remove(last);
            } else {
                i++;
            }
        }
    }

    /** Called from {@code WorldRenderEvents.LAST}. */
    public void render(WorldRenderContext context) {
        if (!PGParticlesConfig.enabled || particles.isEmpty()) {
            return;
        }
        class_4587 matrices = context.matrixStack();
        if (matrices == null) {
            return;
        }
        class_4184 camera = context.camera();
        float tickDelta = context.tickDelta();
        class_243 cameraPos = camera.method_19326();
        Matrix4f viewMatrix = matrices.method_23760().method_23761();
        // Comparing squared distances avoids a square root per particle, and a particle exactly at
        // the limit is still drawn.
        double maxDistanceSq = PGParticlesConfig.maxRenderDistance * PGParticlesConfig.maxRenderDistance;

        atlasGroups.values().forEach(List::clear);
        geometryPass.clear();
        ribbonPass.clear();
        textPass.clear();
        // Particles of any type outside these four fall through the instanceof chain and are not
        // drawn.
        for (int i = 0; i < particles.size(); i++) {
            PGParticle<?> particle = particles.get(i);
            if (particle.squaredDistanceTo(cameraPos) > maxDistanceSq) {
                continue;
            }
            if (particle instanceof AtlasParticle atlasParticle) {
                atlasGroups.computeIfAbsent(atlasParticle.atlas(), key -> new ArrayList<>()).add(atlasParticle);
            } else if (particle instanceof GeometryParticle geometryParticle) {
                geometryPass.add(geometryParticle);
            } else if (particle instanceof RibbonParticle ribbonParticle) {
                ribbonPass.add(ribbonParticle);
            } else if (particle instanceof TextParticle textParticle) {
                textPass.add(textParticle);
            }
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Culling is off so quads show from both sides. The shader color is reset to opaque white
        // so earlier rendering cannot tint the particles.
        RenderSystem.disableCull();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Geometry writes depth so solid shapes hide what lies behind them. Sprites and ribbons
        // are still depth-tested but write no depth, so overlapping translucent particles don't
        // cut each other out.
        RenderSystem.depthMask(true);
        renderGeometryPass(viewMatrix, cameraPos, tickDelta);

        RenderSystem.depthMask(false);
        renderAtlasPass(viewMatrix, camera, cameraPos, tickDelta);
        renderRibbonPass(viewMatrix, cameraPos, tickDelta);

        RenderSystem.depthMask(true);
        renderTextPass(matrices, camera, cameraPos, tickDelta);

        // Depth writing is left on, as set before the text pass.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    private void renderAtlasPass(Matrix4f matrix, class_4184 camera, class_243 cameraPos, float tickDelta) {
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        // Each non-empty group binds its own texture and blending and is drawn as its own batch.
        // HashMap order means the order in which atlases are drawn is not fixed.
        RenderSystem.setShader(class_757::method_34543);
        for (Map.Entry<ParticleAtlas, List<AtlasParticle>> entry : atlasGroups.entrySet()) {
            List<AtlasParticle> group = entry.getValue();
            if (group.isEmpty()) {
                continue;
            }
            ParticleAtlas atlas = entry.getKey();
            RenderSystem.setShaderTexture(0, atlas.texture());
            if (atlas.additive()) {
                RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
            } else {
                RenderSystem.defaultBlendFunc();
            }
            buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1575);
            for (int i = 0; i < group.size(); i++) {
                group.get(i).buildGeometry(buffer, matrix, camera, cameraPos, tickDelta);
            }
            tessellator.method_1350();
        }
        // Restores default blending so an additive last group doesn't carry over into the ribbon
        // pass.
        RenderSystem.defaultBlendFunc();
    }

    private void renderGeometryPass(Matrix4f matrix, class_243 cameraPos, float tickDelta) {
        if (geometryPass.isEmpty()) {
            return;
        }
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        RenderSystem.setShader(class_757::method_34540);

        // A first scan finds which batches are needed, so no empty batch is begun.
        boolean hasWire = false;
        boolean hasSolid = false;
        for (int i = 0; i < geometryPass.size(); i++) {
            if (geometryPass.get(i).isWireframe()) {
                hasWire = true;
            } else {
                hasSolid = true;
            }
        }

        // Solid triangles are drawn before wireframe edges, and isWireframe puts each particle
        // into exactly one of the two batches.
        if (hasSolid) {
            buffer.method_1328(class_293.class_5596.field_27379, class_290.field_1576);
            for (int i = 0; i < geometryPass.size(); i++) {
                GeometryParticle particle = geometryPass.get(i);
                if (!particle.isWireframe()) {
                    particle.buildTriangles(buffer, matrix, cameraPos, tickDelta);
                }
            }
            tessellator.method_1350();
        }
        if (hasWire) {
            buffer.method_1328(class_293.class_5596.field_29344, class_290.field_1576);
            for (int i = 0; i < geometryPass.size(); i++) {
                GeometryParticle particle = geometryPass.get(i);
                if (particle.isWireframe()) {
                    particle.buildEdges(buffer, matrix, cameraPos, tickDelta);
                }
            }
            tessellator.method_1350();
        }
    }

    private void renderTextPass(class_4587 matrices, class_4184 camera, class_243 cameraPos, float tickDelta) {
        if (textPass.isEmpty()) {
            return;
        }
        class_310 client = class_310.method_1551();
        // Every text particle writes into the shared immediate consumers, and the single flush
        // after the loop draws them together.
        class_4597.class_4598 immediate = client.method_22940().method_23000();
        for (int i = 0; i < textPass.size(); i++) {
            textPass.get(i).render(matrices, immediate, client.field_1772, camera, cameraPos, tickDelta);
        }
        immediate.method_22993();
    }

    private void renderRibbonPass(Matrix4f matrix, class_243 cameraPos, float tickDelta) {
        if (ribbonPass.isEmpty()) {
            return;
        }
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        RenderSystem.setShader(class_757::method_34540);
        // All ribbons share one batch with the same shader and vertex format as the geometry pass.
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);
        for (int i = 0; i < ribbonPass.size(); i++) {
            ribbonPass.get(i).buildGeometry(buffer, matrix, cameraPos, tickDelta);
        }
        tessellator.method_1350();
    }
}

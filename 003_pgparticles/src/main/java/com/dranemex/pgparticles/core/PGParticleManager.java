/*
 * Keeps every live client particle in one list, advances it once per game tick and draws it every
 * world frame. add() only queues into pending, and tick() merges that queue before updating, so
 * the main list never changes size while tick() or render() walks it. render() first sorts
 * particles within range into reusable per-kind lists, with atlas particles bucketed by their
 * atlas. It then draws opaque geometry with depth writes, translucent atlas and ribbon particles
 * without them, and text last. The model-view stack is set to identity around the passes, because
 * vertices arrive already multiplied by the position matrix.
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
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

/**
 * Главный менеджер системы. Singleton, живёт на клиенте. Хранит список всех
 * активных частиц, каждый тик обновляет их и удаляет мёртвые, каждый кадр
 * рисует. Атлас-частицы группируются по атласу, чтобы на группу
 * приходился один draw call.
 */
public final class PGParticleManager {

    /**
     * Created eagerly; tick() and render() both work on the one instance's lists.
     */
    private static final PGParticleManager INSTANCE = new PGParticleManager();

    public static PGParticleManager get() {
        return INSTANCE;
    }

    /**
     * Changed only by tick() and clear(); render() only reads it.
     */
    private final List<PGParticle<?>> particles = new ArrayList<>();
    private final List<PGParticle<?>> pending = new ArrayList<>();
    // Группы атлас-частиц по атласу; списки очищаются между кадрами и переиспользуются.
    private final Map<ParticleAtlas, List<AtlasParticle>> atlasGroups = new HashMap<>();
    // Переиспользуемые списки для остальных проходов.
    private final List<GeometryParticle> geometryPass = new ArrayList<>();
    private final List<RibbonParticle> ribbonPass = new ArrayList<>();
    private final List<TextParticle> textPass = new ArrayList<>();
    /**
     * Compared by reference in tick(), so any different world object wipes all particles.
     */
    private class_638 lastWorld;

    private PGParticleManager() {
    }

    /** Частицы попадают в основной список только в тике. */
    public void add(PGParticle<?> particle) {
        // Both checks drop the particle silently, with no return value to tell the caller.
        if (!PGParticlesConfig.enabled) return;
        // Queued particles count toward the cap. For example, with a cap of 10000, 9990 live and
        // 10 queued, the next add is rejected.
        if (particles.size() + pending.size() >= PGParticlesConfig.maxParticles) return;
        pending.add(particle);
    }

    /** Сколько частиц живёт сейчас (с учётом ожидающих добавления). */
    public int count() {
        return particles.size() + pending.size();
    }

    public void clear() {
        particles.clear();
        pending.clear();
    }

    /** Тик игровой логики. */
    public void tick(class_310 client) {
        class_638 world = client.field_1687;
        // With no world loaded, both lists are emptied and lastWorld is forgotten, so the next
        // world seen also passes through the change check below.
        if (world == null) {
            if (!particles.isEmpty() || !pending.isEmpty()) clear();
            lastWorld = null;
            return;
        }
        if (world != lastWorld) {
            clear(); // смена мира - старые частицы сбрасываются
            lastWorld = world;
        }

        // The world-change check has already run at this point. If this returns early, queued
        // particles stay in pending and no existing particle ages.
        if (client.method_1493() || !PGParticlesConfig.enabled) return;

        // Merging before the update loop lets a particle queued since the last tick get its first
        // tick now.
        particles.addAll(pending);
        pending.clear();

        // Обновление; мёртвая частица заменяется последней (порядок не сохраняется).
        int i = 0;
        // A removed particle is overwritten by the last one and i is not advanced, so the moved
        // particle is still ticked in this pass. For example, with [A,B,C] and B removed at i=1,
        // the list becomes [A,C] and C ticks at i=1. If the last element itself is removed, it is
        // set onto itself and then dropped.
        while (i < particles.size()) {
            PGParticle<?> particle = particles.get(i);
            particle.tick(world);
            if (particle.isRemoved()) {
                int last = particles.size() - 1;
                particles.set(i, particles.get(last));
                particles.remove(last);
                continue;
            }
            i++;
        }
    }

    /** Рендер мирового кадра. */
    public void render(WorldRenderContext context) {
        // Particles still in pending are not drawn until a tick merges them.
        if (!PGParticlesConfig.enabled || particles.isEmpty()) return;
        Matrix4f viewMatrix = context.positionMatrix();
        if (viewMatrix == null) return;

        class_4184 camera = context.camera();
        // Passed unchanged to every build and render call in the passes below.
        float tickDelta = context.tickCounter().method_60637(true);
        class_243 cameraPos = camera.method_19326();
        // Compared against squared distances so no square root is taken: 96 gives 9216.
        double maxDistanceSq = PGParticlesConfig.maxRenderDistance * PGParticlesConfig.maxRenderDistance;

        // Only the lists are emptied. Atlas keys stay in the map, which is why the atlas pass
        // skips empty groups.
        atlasGroups.values().forEach(List::clear);
        geometryPass.clear();
        ribbonPass.clear();
        textPass.clear();
        for (int i = 0; i < particles.size(); i++) {
            PGParticle<?> particle = particles.get(i);
            if (particle.squaredDistanceTo(cameraPos) > maxDistanceSq) continue;
            // The first matching type wins. A particle of none of these four types is never drawn.
            if (particle instanceof AtlasParticle atlas) {
                atlasGroups.computeIfAbsent(atlas.atlas(), key -> new ArrayList<>()).add(atlas);
            } else if (particle instanceof GeometryParticle geometry) {
                geometryPass.add(geometry);
            } else if (particle instanceof RibbonParticle ribbon) {
                ribbonPass.add(ribbon);
            } else if (particle instanceof TextParticle text) {
                textPass.add(text);
            }
        }

        // Состояние рендера: позиции уже перемножены на positionMatrix,
        // поэтому матрица modelview - identity. Обе стороны граней видны,
        // так что culling выключаем.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Must be balanced by popModelView() at the end of render(); the early returns above
        // happen before this push.
        ShaderPrograms.pushIdentityModelView();

        // Пасс 1: сплошная геометрия, пишет глубину.
        RenderSystem.depthMask(true);
        // Geometry goes first so its depth is already written when the translucent passes
        // depth-test against it.
        renderGeometryPass(viewMatrix, cameraPos, tickDelta);

        // Пасс 2: полупрозрачное (AtlasParticle и RibbonParticle).
        // Depth-test оставлен, запись глубины выключена, чтобы
        // полупрозрачные формы смешивались друг с другом.
        RenderSystem.depthMask(false);
        renderAtlasPass(viewMatrix, camera, cameraPos, tickDelta);
        renderRibbonPass(viewMatrix, cameraPos, tickDelta);

        // Пасс 3: текст через vanilla buffer source, матричный стек
        // начинается с positionMatrix. Запись глубины включена.
        RenderSystem.depthMask(true);
        // A fresh stack each frame, seeded by multiplying in the view matrix, so text is
        // positioned like the other passes.
        class_4587 textMatrices = new class_4587();
        textMatrices.method_34425(viewMatrix);
        renderTextPass(textMatrices, camera, cameraPos, tickDelta);

        // Restores the state changed above. The depth mask is left writable, as the text pass set
        // it.
        ShaderPrograms.popModelView();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Собирает по одному batch на атлас для всех атлас-частиц
     * и рисует его одним draw call.
     */
    private void renderAtlasPass(Matrix4f matrix, class_4184 camera, class_243 cameraPos, float tickDelta) {
        class_289 tessellator = class_289.method_1348();
        ShaderPrograms.setPositionTexColor();

        // HashMap iteration means the draw order between atlases is not fixed from frame to frame.
        for (Map.Entry<ParticleAtlas, List<AtlasParticle>> entry : atlasGroups.entrySet()) {
            List<AtlasParticle> group = entry.getValue();
            // Groups from atlases seen in earlier frames stay as empty lists and are skipped here.
            if (group.isEmpty()) continue;
            ParticleAtlas atlas = entry.getKey();

            RenderSystem.setShaderTexture(0, atlas.texture());
            // Additive atlases blend with SRC_ALPHA and ONE, so overlapping sprites brighten. The
            // others reset to the default function, since a previous group may have changed it.
            if (atlas.additive()) {
                RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
            } else {
                RenderSystem.defaultBlendFunc();
            }

            // One buffer per atlas, filled by every particle in the group and drawn once after the
            // inner loop.
            class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382,
                    class_290.field_1575);
            for (int i = 0; i < group.size(); i++) {
                group.get(i).buildGeometry(buffer, matrix, camera, cameraPos, tickDelta);
            }
            drawNonEmpty(buffer);
        }

        // Reset so that the ribbon pass, which runs next, never inherits an additive blend.
        RenderSystem.defaultBlendFunc();
    }

    /** Рисует геометрические частицы. Все используют общий POSITION_COLOR шейдер,
     * но треугольники и рёбра идут разными примитивами и поэтому требуют двух
     * буферов. */
    private void renderGeometryPass(Matrix4f matrix, class_243 cameraPos, float tickDelta) {
        if (geometryPass.isEmpty()) return;
        class_289 tessellator = class_289.method_1348();
        ShaderPrograms.setPositionColor();
        // Scanning first means a buffer is started only for a kind that is present, so a frame
        // with only solid shapes never opens an edge buffer.
        boolean hasSolid = false;
        boolean hasWire = false;
        for (int i = 0; i < geometryPass.size(); i++) {
            if (geometryPass.get(i).isWireframe()) hasWire = true; else hasSolid = true;
        }
        if (hasSolid) {
            class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27379,
                    class_290.field_1576);
            for (int i = 0; i < geometryPass.size(); i++) {
                GeometryParticle particle = geometryPass.get(i);
                // Each particle goes into exactly one of the two buffers, chosen by isWireframe().
                if (!particle.isWireframe()) particle.buildTriangles(buffer, matrix, cameraPos, tickDelta);
            }
            drawNonEmpty(buffer);
        }
        if (hasWire) {
            class_287 buffer = tessellator.method_60827(class_293.class_5596.field_29344,
                    class_290.field_1576);
            for (int i = 0; i < geometryPass.size(); i++) {
                GeometryParticle particle = geometryPass.get(i);
                if (particle.isWireframe()) particle.buildEdges(buffer, matrix, cameraPos, tickDelta);
            }
            drawNonEmpty(buffer);
        }
    }

    /** Рисует частицы ленты в полупрозрачном режиме. */
    private void renderRibbonPass(Matrix4f matrix, class_243 cameraPos, float tickDelta) {
        if (ribbonPass.isEmpty()) return;
        class_289 tessellator = class_289.method_1348();
        ShaderPrograms.setPositionColor();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382,
                class_290.field_1576);
        for (int i = 0; i < ribbonPass.size(); i++) {
            ribbonPass.get(i).buildGeometry(buffer, matrix, cameraPos, tickDelta);
        }
        drawNonEmpty(buffer);
    }

    /**
     * The built result may be null, in which case nothing is submitted.
     */
    private static void drawNonEmpty(class_287 buffer) {
        class_9801 built = buffer.method_60794();
        if (built != null) class_286.method_43433(built);
    }

    /** Рисует каждую TEXT-частицу через один общий immediate-буфер сущностей. */
    private void renderTextPass(class_4587 matrices, class_4184 camera, class_243 cameraPos, float tickDelta) {
        if (textPass.isEmpty()) return;
        class_310 client = class_310.method_1551();
        // All text particles write into this one shared buffer instead of drawing one by one.
        class_4597.class_4598 immediate = client.method_22940().method_23000();
        for (int i = 0; i < textPass.size(); i++) {
            textPass.get(i).render(matrices, immediate, client.field_1772, camera, cameraPos, tickDelta);
        }
        // Flushes everything the loop queued in a single call, while the identity model-view is
        // still pushed.
        immediate.method_22993();
    }
}

/*
 * Builds demo effects, each static method spawning one themed set of particles through fluent
 * builders ended by spawn(). All methods draw from one shared Random, so repeated calls never give
 * the same layout. The atlas demo chains a collision callback that spawns further smoke particles,
 * and the ribbon and text demos attach per-tick callbacks or player-following suppliers. The
 * methods share no state besides that Random and can be called in any order.
 */
package com.dranemex.pgparticles.demo;

import com.dranemex.pgparticles.animation.ColorTrack;
import com.dranemex.pgparticles.animation.Easing;
import com.dranemex.pgparticles.animation.FloatTrack;
import com.dranemex.pgparticles.atlas.AtlasParticle;
import com.dranemex.pgparticles.atlas.AtlasSprites;
import com.dranemex.pgparticles.atlas.ParticleAtlas;
import com.dranemex.pgparticles.geometry.GeometryParticle;
import com.dranemex.pgparticles.geometry.ParticleShape;
import com.dranemex.pgparticles.ribbon.RibbonParticle;
import com.dranemex.pgparticles.text.TextParticle;

import java.util.Random;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Демонстрационные эффекты: атлас-частицы с физикой и коллизиями,
 * геометрические фигуры, ленты, текст и анимационные треки.
 */
final class DemoEffects {

    /**
     * Unseeded and shared by every method, including the collision callback that runs later during
     * ticks.
     */
    private static final Random RANDOM = new Random();

    private DemoEffects() {}

    /**
     * Фейерверк искр со вспышкой. Демонстрирует физику и коллизии,
     * анимационные треки масштаба, прозрачности и цвета.
     * @param origin точка, из которой вылетают частицы.
     */
    static void atlas(class_243 origin) {
        // Built once and handed to all 120 sparks, so they share the same track instance, as does
        // the color track below.
        FloatTrack sparkScale = FloatTrack.of(
                0f,    0f,
                0.10f, 1.2f,
                0.25f, 1.0f,
                1.00f, 0.35f).easing(Easing.QUAD_OUT);

        ColorTrack fire = ColorTrack.of(
                0xFFFFFF, 0xFFD25E, 0xFF6A00, 0xB33A1E);

        // Fixed at 120 sparks per call, each adding to the manager's particle cap once spawned.
        for (int i = 0; i < 120; i++) {
            // The angle is uniform around the circle and the horizontal speed runs from 0.06 to
            // 0.20. Scaling cos and sin by the same speed keeps that magnitude: angle 0 with speed
            // 0.1 gives dx 0.1 and dz 0.
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double speed = 0.06 + RANDOM.nextDouble() * 0.14;
            double dx = Math.cos(angle) * speed;
            double dz = Math.sin(angle) * speed;

            // Each spark gets the spark or soft-glow sprite, upward speed 0.28 to 0.50, lifetime 50 to
            // 89 ticks (nextInt(40) gives 0 to 39), size 0.15 to 0.35, and roll speed from -0.2 to 0.2.
            new AtlasParticle()
                    .atlas(ParticleAtlas.DEFAULT_ADDITIVE)
                    .sprite(RANDOM.nextBoolean() ? AtlasSprites.SPARK : AtlasSprites.SOFT_GLOW)
                    .pos(origin.method_1031(0, 1, 0))
                    .velocity(dx, 0.28 + RANDOM.nextDouble() * 0.22, dz)
                    .lifetime(50 + RANDOM.nextInt(40))
                    .size(0.15f + RANDOM.nextFloat() * 0.20f)
                    .gravity(0.020f)
                    .drag(0.020f)
                    .collision(true)
                    .bounciness(0.55f)
                    .rollSpeed((RANDOM.nextFloat() - 0.5f) * 0.4f)
                    .animateScale(sparkScale)
                    .animateAlpha(FloatTrack.fadeInOut(0.05f, 0.6f))
                    .animateColor(fire)
                    .onCollision((particle, hit) -> {
                        // Примерно при каждом третьем столкновении - расширяющееся серое облачко.
                        if (RANDOM.nextInt(3) == 0) {
                            // Runs on roughly one collision in three. No atlas is set, so the
                            // smoke uses the builder's default rather than the additive atlas the
                            // sparks use.
                            new AtlasParticle()
                                    .sprite(AtlasSprites.SMOKE)
                                    .pos(particle.x, particle.y, particle.z)
                                    .velocity(0, 0.02, 0)
                                    .lifetime(25)
                                    .size(0.30f)
                                    .color(0x9A9A9A)
                                    .alpha(0.5f)
                                    .drag(0.05f)
                                    .animateAlpha(FloatTrack.fadeOut())
                                    .animateScale(FloatTrack.of(0, 0.6f, 1, 1.6f))
                                    .spawn();
                        }
                    })
                    .spawn();
        }

        // A single flipbook flash at the same point as the sparks, with physics off so it stays in
        // place for its 16 ticks.
        new AtlasParticle()
                .atlas(ParticleAtlas.DEFAULT_ADDITIVE)
                .flipbook(AtlasSprites.SHOCKWAVE_FIRST, AtlasSprites.SHOCKWAVE_FRAMES, -1)
                .pos(origin.method_1031(0, 1, 0))
                .physics(false)
                .lifetime(16)
                .size(3f)
                .color(0x66CCFF)
                .animateAlpha(FloatTrack.fadeOut())
                .spawn();
    }

    static void geometry(class_243 origin) {
        // One particle per shape value, so adding a shape adds a particle to the ring.
        ParticleShape[] shapes = ParticleShape.values();
        int[] colors = { 0xE74C3C, 0xF1C40F, 0x2ECC71, 0x3498DB, 0x9B59B6 };
        // Shared by every shape in the ring, so they all pop in and out together.
        FloatTrack popIn = FloatTrack.of(0f, 0f, 0.08f, 1f, 0.9f, 1f, 1f, 0f)
                .easing(Easing.BACK_OUT);

        for (int i = 0; i < shapes.length; i++) {
            // The shapes are spaced evenly on a circle of radius 2.5 and raised 1.5. With 8
            // shapes, i=2 gives an angle of pi/2 and an offset of about (0, 1.5, 2.5). Colors
            // cycle every five shapes, so the sixth shape reuses the first color.
            double angle = 2 * Math.PI * i / shapes.length;
            class_243 pos = origin.method_1031(Math.cos(angle) * 2.5, 1.5, Math.sin(angle) * 2.5);
            new GeometryParticle()
                    .shape(shapes[i])
                    .pos(pos)
                    .physics(false)
                    .lifetime(200)
                    .size(0.8f)
                    .color(colors[i % colors.length])
                    .rotation(RANDOM.nextFloat() * 360, RANDOM.nextFloat() * 360, 0)
                    .spin(1.5f, 3f, 0.8f)
                    .animateScale(popIn)
                    .spawn();
        }

        // Sits at 3.2 above the origin, over the ring, with a rainbow color track instead of a
        // fixed color.
        new GeometryParticle()
                .shape(ParticleShape.SPHERE)
                .wireframe(true)
                .pos(origin.method_1031(0, 3.2, 0))
                .physics(false)
                .lifetime(200)
                .size(1.6f)
                .spin(0f, 1.2f, 0f)
                .animateColor(ColorTrack.rainbow())
                .animateAlpha(FloatTrack.fadeInOut(0.1f, 0.85f))
                .spawn();
    }

    static void ribbon(FabricClientCommandSource source) {
        // The ribbons are placed from the command source's position at the moment the command
        // runs.
        class_243 origin = source.getPosition();

        // Радужная спираль, закручивающаяся вверх.
        new RibbonParticle()
                .pos(origin.method_1031(1.5, 0.5, 0))
                .width(0.22f)
                .trailLength(34)
                .lifetime(140)
                .animateColor(ColorTrack.rainbow())
                .onTick(p -> {
                    // The velocity is the derivative of a circle, so the horizontal speed stays at
                    // 0.42 while its direction turns by 0.28 rad per tick, about 22.4 ticks per
                    // turn, as the ribbon rises 0.045 per tick. At age 0 the velocity is (0,
                    // 0.045, 0.42).
                    double t = p.getAge() * 0.28;
                    p.velocity(-Math.sin(t) * 0.42, 0.045, Math.cos(t) * 0.42);
                })
                .drag(0)
                .spawn();

        // След, следующий за игроком.
        new RibbonParticle()
                .follow(() -> {
                    // Looked up on each call rather than captured, and returns null when there is
                    // no local player. The starting pos below uses the same 1.1 offset.
                    class_746 player = class_310.method_1551().field_1724;
                    return player != null ? player.method_19538().method_1031(0, 1.1, 0) : null;
                })
                .pos(origin.method_1031(0, 1.1, 0))
                .physics(false)
                .width(0.35f)
                .trailLength(40)
                .taper(1f)
                .lifetime(160)
                .color(0x55CCFF)
                .tailColor(0x8833FF)
                .spawn();
    }

    static void text(FabricClientCommandSource source) {
        // As in ribbon(), the command source only supplies the starting point; it is not kept.
        class_243 origin = source.getPosition();

        // Заголовок с цветовыми кодами, плывущий вверх, с пружинным
        // появлением и постепенным растворением.
        new TextParticle()
                .text("&6&lPretty&e&lGood&f&oParticles&r &7by Alder")
                .pos(origin.method_1031(0, 2.2, 0))
                .velocity(0, 0.012, 0)
                .drag(0)
                .lifetime(90)
                .size(1.4f)
                .animateScale(FloatTrack.of(0f, 0f, 0.12f, 1.0f).easing(Easing.BACK_OUT))
                .animateAlpha(FloatTrack.fadeInOut(0.08f, 0.75f))
                .spawn();

        // Многострочный текст с полупрозрачной ARGB-плашкой фона, виден сквозь стены.
        new TextParticle()
                .text("Многострочный текст\n&bсо &3стилями\n&d&nи анимацией цвета")
                .pos(origin.method_1031(2, 1.8, 0))
                .physics(false)
                .lifetime(120)
                .seeThrough(true)
                .background(0x30000000)
                .animateAlpha(FloatTrack.fadeInOut(0.1f, 0.85f))
                .spawn();

        // Текст с радужным ColorTrack.
        new TextParticle()
                .text("Rainbow ColorTrack")
                .pos(origin.method_1031(-2, 1.8, 0))
                .physics(false)
                .lifetime(120)
                .animateColor(ColorTrack.rainbow())
                .spawn();

        // Обратный отсчёт над игроком, строка обновляется каждый тик.
        new TextParticle()
                .follow(() -> {
                    // Same supplier pattern as the ribbon trail, 2.6 above the player's position.
                    class_746 player = class_310.method_1551().field_1724;
                    return player != null ? player.method_19538().method_1031(0, 2.6, 0) : null;
                })
                .pos(origin.method_1031(0, 2.6, 0))
                .physics(false)
                .lifetime(100)
                .size(0.9f)
                .onTick(p -> {
                    // Twenty ticks make one second. With a max age of 100 and an age of 30, this
                    // gives 3.5, printed with one decimal.
                    float seconds = (p.getMaxAge() - p.getAge()) / 20f;
                    p.text(String.format("&eИсчезну через &c%.1f&eс", seconds));
                })
                .spawn();
    }

    /**
     * Стресс-тест: {@code count} медленно дрейфующих аддитивных
     * атлас-частиц, разбросанных по сплюснутой сфере.
     */
    static void stress(class_243 origin, int count) {
        // Arguments to spawn() are evaluated in order, so each particle draws its random values in
        // a fixed sequence from the shared Random.
        for (int i = 0; i < count; i++) {
            double theta = RANDOM.nextDouble() * Math.PI * 2;
            // acos(2u-1) spreads directions evenly over the sphere instead of bunching them at the
            // poles. The radius runs from 2 to 11.
            double phi = Math.acos(2 * RANDOM.nextDouble() - 1);
            double radius = 2 + RANDOM.nextDouble() * 9;
            int color = class_3532.method_15369(RANDOM.nextFloat(), 0.75f, 1f);

            // The vertical offset is squashed to 0.4 of the radius and raised by 1.5. A radius of
            // 10 with phi 0 puts the particle 5.5 above the origin. Lifetimes run from 100 to 239
            // ticks.
            new AtlasParticle()
                    .atlas(ParticleAtlas.DEFAULT_ADDITIVE)
                    .sprite(AtlasSprites.SOFT_GLOW)
                    .pos(origin.method_1031(
                            radius * Math.sin(phi) * Math.cos(theta),
                            1.5 + radius * 0.4 * Math.cos(phi),
                            radius * Math.sin(phi) * Math.sin(theta)))
                    .velocity(
                            (RANDOM.nextDouble() - 0.5) * 0.02,
                            (RANDOM.nextDouble() - 0.5) * 0.02,
                            (RANDOM.nextDouble() - 0.5) * 0.02)
                    .drag(0)
                    .lifetime(100 + RANDOM.nextInt(140))
                    .size(0.08f + RANDOM.nextFloat() * 0.18f)
                    .color(color)
                    .animateAlpha(FloatTrack.fadeInOut(0.10f, 0.80f))
                    .spawn();
        }
    }
}

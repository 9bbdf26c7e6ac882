/*
 * Registers the client-side `/pgparticles` command tree. The `demo` branches launch `DemoEffects`
 * at or around the command source, `stress` spawns a bounded number of particles, and `count` and
 * `clear` query or reset the `PGParticleManager` singleton. Every branch ends in `feedback`, which
 * adds a tag to the message and returns 1 as the command result. The tree exists only after
 * `register` has run and the registration event has fired, since `register` just adds a listener.
 */
package com.dranemex.pgparticles.demo;

import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.argument;
import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.literal;

import com.dranemex.pgparticles.core.PGParticleManager;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_243;
import net.minecraft.class_2561;

/**
 * Клиентские команды {@code /pgparticles} для запуска демо-эффектов PGParticles:
 * атласов (искры и flipbook), примитивов с wireframe, лент, текста и стресс-теста.
 */
public final class PGDemoCommand {

    private PGDemoCommand() {}

    /**
     * Must be called once during client setup. Calling it again would add a second listener that
     * registers the same literals again.
     */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                literal("pgparticles")
                        .then(literal("demo")
                                .then(literal("atlas").executes(ctx -> {
                                    // `atlas` and `geometry` receive only the source position.
                                    // `ribbon` and `text` below receive the whole source, because
                                    // their feedback describes effects that follow the player.
                                    DemoEffects.atlas(origin(ctx.getSource()));
                                    return feedback(ctx.getSource(), "Atlas: фонтан искр + flipbook-волна");
                                }))
                                .then(literal("geometry").executes(ctx -> {
                                    DemoEffects.geometry(origin(ctx.getSource()));
                                    return feedback(ctx.getSource(), "Geometry: 5 примитивов + wireframe-сфера");
                                }))
                                .then(literal("ribbon").executes(ctx -> {
                                    DemoEffects.ribbon(ctx.getSource());
                                    return feedback(ctx.getSource(), "Ribbon: спираль + лента за игроком");
                                }))
                                .then(literal("text").executes(ctx -> {
                                    DemoEffects.text(ctx.getSource());
                                    return feedback(ctx.getSource(), "Text: стили, многострочный, счётчик за игроком");
                                }))
                                .then(literal("all").executes(ctx -> {
                                    // Runs the four effects in this fixed order, reading the
                                    // position from the same source for each call.
                                    DemoEffects.atlas(origin(ctx.getSource()));
                                    DemoEffects.geometry(origin(ctx.getSource()));
                                    DemoEffects.ribbon(ctx.getSource());
                                    DemoEffects.text(ctx.getSource());
                                    return feedback(ctx.getSource(), "Все демо-эффекты запущены");
                                })))
                        .then(literal("stress")
                                .then(argument("count", IntegerArgumentType.integer(1, 50000)).executes(ctx -> {
                                    int count = IntegerArgumentType.getInteger(ctx, "count");
                                    DemoEffects.stress(origin(ctx.getSource()), count);
                                    // The live count is read after `DemoEffects.stress` returns,
                                    // so it reflects whatever the manager holds at that moment,
                                    // not just this batch.
                                    return feedback(ctx.getSource(), "Стресс-тест: " + count
                                            + " частиц (живых: " + PGParticleManager.get().count() + ")");
                                })))
                        .then(literal("count").executes(ctx -> feedback(ctx.getSource(),
                                "Живых частиц: " + PGParticleManager.get().count())))
                        .then(literal("clear").executes(ctx -> {
                            // Resets the manager's particles regardless of which command spawned
                            // them.
                            PGParticleManager.get().clear();
                            return feedback(ctx.getSource(), "Все частицы удалены");
                        }))
        ));
    }

    /**
     * The anchor point shared by the demo and stress commands is simply the source position, with
     * no offset.
     */
    private static class_243 origin(FabricClientCommandSource source) {
        return source.getPosition();
    }

    /**
     * The constant 1 is what each Brigadier `executes` lambda passes back as the command's result.
     */
    private static int feedback(FabricClientCommandSource source, String message) {
        source.sendFeedback(class_2561.method_43470("[PGParticles] " + message));
        return 1;
    }
}

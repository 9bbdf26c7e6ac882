/*
 * Boots the client side: the config is loaded first and the fade tracks are built from it, then a
 * toggle key, an attack listener, an end-of-tick handler and the /combatfeedback client commands
 * are registered. Attacks reach DamageTracker through onLocalAttack, and each client tick first
 * drains toggle-key results and then calls DamageTracker.tick. Toggling, from the key or the
 * toggle command, flips the shared enabled flag and saves it at once, while reload rereads the
 * file and rebuilds the tracks.
 */
package com.dranemex.combatfeedback;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entry point. Wires up the toggle keybind, the local attack hook
 * and the {@code /combatfeedback} command tree.
 */
public class CombatFeedbackClient implements ClientModInitializer {

	public static final String MOD_ID = "combatfeedback";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private static class_304 toggleKey;

	@Override
	public void onInitializeClient() {
		// Must run before refreshTracks, which reads fadeInPortion, fadeOutStart and popAnimation
		// from the loaded instance.
		CombatFeedbackConfig.load();
		DamageIndicators.refreshTracks();

		toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.combatfeedback.toggle",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_K,
				"category.combatfeedback"
		));

		// Client-side hook that reports the local player's own attacks to the tracker.
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			// Only attacks seen while world.method_8608() is true are passed on; the handler
			// returns class_1269.field_5811 on both branches.
			if (world.method_8608()) {
				DamageTracker.onLocalAttack(player, entity);
			}
			return class_1269.field_5811;
		});

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// A while rather than an if, so toggle runs once for every true result of method_1436
			// this tick; two true results in one tick flip enabled twice and leave it as it was.
			while (toggleKey.method_1436()) {
				toggle(client);
			}
			DamageTracker.tick(client);
		});

		registerCommands();
		LOGGER.info("CombatFeedback initialized (toggle key: K)");
	}

	private static void toggle(class_310 client) {
		CombatFeedbackConfig cfg = CombatFeedbackConfig.get();
		// The flipped flag is written to disk right away, so it survives a restart without going
		// through the config screen.
		cfg.enabled = !cfg.enabled;
		CombatFeedbackConfig.save();
		// When field_1724 is null the flag still changes and is saved, but no message is sent.
		if (client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43471(
					cfg.enabled ? "message.combatfeedback.enabled" : "message.combatfeedback.disabled"
			), true);
		}
	}

	// -------------------------------------------------------------------
	//  /combatfeedback commands
	// -------------------------------------------------------------------

	private static void registerCommands() {
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
			dispatcher.register(ClientCommandManager.literal("combatfeedback")
					.then(ClientCommandManager.literal("toggle")
							.executes(ctx -> {
								toggle(class_310.method_1551());
								return 1;
							}))
					.then(ClientCommandManager.literal("reload")
							.executes(ctx -> {
								// Same order as at startup: load swaps in the new instance before
								// refreshTracks rebuilds the fade and pop tracks from it.
								CombatFeedbackConfig.load();
								DamageIndicators.refreshTracks();
								ctx.getSource().sendFeedback(class_2561.method_43471("message.combatfeedback.reloaded"));
								return 1;
							}))
					.then(ClientCommandManager.literal("config")
							.executes(ctx -> {
								class_310 client = class_310.method_1551();
								// Opened through the client's task queue.
								client.method_18858(() -> client.method_1507(CombatFeedbackConfigScreen.create(null)));
								return 1;
							}))
					.then(ClientCommandManager.literal("status")
							.executes(ctx -> {
								ctx.getSource().sendFeedback(class_2561.method_43471(
										CombatFeedbackConfig.get().enabled
												? "message.combatfeedback.enabled"
												: "message.combatfeedback.disabled"
								));
								return 1;
							}))
			);
		});
	}
}

package com.dranemex.pgparticles;

import com.dranemex.pgparticles.core.PGParticleManager;
import com.dranemex.pgparticles.demo.PGDemoCommand;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

/**
 * Client entrypoint: ticks the global particle manager at the end of every client tick and renders
 * it at the end of every world render pass.
 */
public class PGParticlesClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// Each client tick advances every particle once; render passes between ticks interpolate
		// from the previous to the current state.
		ClientTickEvents.END_CLIENT_TICK.register(client -> PGParticleManager.get().tick(client));
		// Rendering reads the prev/current pairs that the tick above leaves behind.
		WorldRenderEvents.END.register(context -> PGParticleManager.get().render(context));
		// Registers the demo command.
		PGDemoCommand.register();
	}
}

/*
 * Hooks particles into the client: the manager is advanced at the end of every client tick and
 * drawn in the last world-render stage, and the demo command is registered once.
 */
package com.dranemex.pgparticles;

import com.dranemex.pgparticles.core.PGParticleManager;
import com.dranemex.pgparticles.demo.PGDemoCommand;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class PGParticlesClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> PGParticleManager.get().tick(client));
        WorldRenderEvents.LAST.register(context -> PGParticleManager.get().render(context));
        PGDemoCommand.register();
    }
}

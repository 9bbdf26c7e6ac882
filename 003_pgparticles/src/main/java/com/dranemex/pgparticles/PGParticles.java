/*
 * Common mod entrypoint whose only work at initialization is logging one load message.
 */
package com.dranemex.pgparticles;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PGParticles implements ModInitializer {
	/**
	 * Namespace for the default atlas texture identifiers in ParticleAtlas.
	 */
	public static final String MOD_ID = "pgparticles";

	/**
	 * Logger name is the display name, not MOD_ID.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger("PrettyGoodParticles");

	@Override
	public void onInitialize() {
		LOGGER.info("PrettyGoodParticles loaded. Rendering runs client-side only.");
	}
}

package com.dranemex.pgparticles.atlas;

import com.dranemex.pgparticles.PGParticles;

import net.minecraft.class_2960;

/**
 * Descriptor for a particle atlas texture. The atlas is a grid of sprites; cells are addressed by
 * row-major index ({@code index = row * columns + column}), and {@link AtlasParticle} can play
 * consecutive cells as a flipbook.
 */
public final class ParticleAtlas {
	/**
	 * Both defaults use the same texture and grid and differ only in blend mode.
	 */
	public static final ParticleAtlas DEFAULT = new ParticleAtlas(
			class_2960.method_60655(PGParticles.MOD_ID, "textures/particle/atlas.png"), 4, 4, false);
	public static final ParticleAtlas DEFAULT_ADDITIVE = new ParticleAtlas(
			class_2960.method_60655(PGParticles.MOD_ID, "textures/particle/atlas.png"), 4, 4, true);

	private final class_2960 texture;
	private final int columns;
	private final int rows;
	private final boolean additive;

	/**
	 * columns and rows must be positive, because AtlasParticle divides by both and takes frame %
	 * columns.
	 */
	public ParticleAtlas(class_2960 texture, int columns, int rows, boolean additive) {
		this.texture = texture;
		this.columns = columns;
		this.rows = rows;
		this.additive = additive;
	}

	public class_2960 texture() {
		return texture;
	}

	public int columns() {
		return columns;
	}

	public int rows() {
		return rows;
	}

	/** Whether atlas particles should draw additively (glow over the scene) instead of alpha-blended. */
	public boolean additive() {
		return additive;
	}

	/**
	 * Valid sprite indices are 0 to spriteCount() - 1.
	 */
	public int spriteCount() {
		return columns * rows;
	}
}

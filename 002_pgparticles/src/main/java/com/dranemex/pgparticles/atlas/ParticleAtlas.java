package com.dranemex.pgparticles.atlas;

import net.minecraft.class_2960;

/**
 * Describes a sprite-sheet texture laid out as a grid of equally-sized sprites.
 */
public final class ParticleAtlas {
    /** Default atlas bundled with the mod (assets/pgparticles/textures/particle/atlas.png). */
    public static final ParticleAtlas DEFAULT = new ParticleAtlas(
            new class_2960("pgparticles", "textures/particle/atlas.png"), 4, 4, false);
    /** Default atlas rendered with additive blending. */
    public static final ParticleAtlas DEFAULT_ADDITIVE = new ParticleAtlas(
            new class_2960("pgparticles", "textures/particle/atlas.png"), 4, 4, true);

    /**
     * The class does not override equals or hashCode, so maps key it by instance.
     */
    private final class_2960 texture;
    private final int columns;
    private final int rows;
    private final boolean additive;

    /**
     * Columns and rows must be positive because both are used as divisors when computing UVs.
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

    public boolean additive() {
        return additive;
    }

    /**
     * Gives the number of valid sprite indices, 0 to spriteCount - 1. For example, 4 x 4 gives 16.
     */
    public int spriteCount() {
        return columns * rows;
    }
}

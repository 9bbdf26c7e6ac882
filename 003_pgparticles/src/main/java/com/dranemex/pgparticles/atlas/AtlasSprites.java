package com.dranemex.pgparticles.atlas;

/** Sprite-cell indices into the default atlas texture. */
public final class AtlasSprites {
	public static final int SOFT_GLOW = 0;
	public static final int CIRCLE = 1;
	public static final int STAR = 2;
	public static final int SQUARE = 3;
	public static final int RING = 4;
	public static final int SMOKE = 5;
	public static final int SPARK = 6;
	public static final int BUBBLE = 7;
	/** Shockwave flipbook: 8 frames, indices 8–15. */
	public static final int SHOCKWAVE_FIRST = 8;
	public static final int SHOCKWAVE_FRAMES = 8;

	private AtlasSprites() {
	}
}

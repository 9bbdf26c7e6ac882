package com.dranemex.pgparticles.animation;

import net.minecraft.class_3532;

/**
 * A multi-stop RGB gradient over a particle's normalized age. Colors are interpolated in RGB (not
 * HSV) between consecutive stops, with the active {@link Easing} applied per segment. The track is
 * sampled by {@link com.dranemex.pgparticles.core.PGParticle#currentColor}, which overrides the
 * particle's constant color when present.
 */
public final class ColorTrack {
	private final int[] colors;
	private final Easing easing;

	private ColorTrack(int[] colors, Easing easing) {
		this.colors = colors;
		this.easing = easing;
	}

	/** A gradient through the given RGB colors (each {@code 0xRRGGBB}), spaced evenly over the particle's life. */
	public static ColorTrack of(int... colors) {
		if (colors.length < 2) {
			throw new IllegalArgumentException("ColorTrack requires at least 2 colors");
		}
		// The array is cloned, so later edits to the caller's array do not change the track.
		return new ColorTrack(colors.clone(), Easing.LINEAR);
	}

	/** A rainbow hue cycle that ends on its starting color. */
	public static ColorTrack rainbow() {
		return of(0xFF4040, 0xFFB840, 0xF5F542, 0x4CFF57, 0x40C8FF, 0x9257FF, 0xFF57E8, 0xFF4040);
	}

	public ColorTrack easing(Easing easing) {
		// Shares the color array; nothing in this class writes to it.
		return new ColorTrack(colors, easing);
	}

	/** Samples the gradient at {@code t} (clamped to {@code [0, 1]}), returning {@code 0xRRGGBB}. */
	public int sample(float t) {
		t = class_3532.method_15363(t, 0.0F, 1.0F);
		int segments = colors.length - 1;
		float scaled = t * segments;
		// Math.min keeps t == 1 on the last segment: with 3 colors scaled is 2.0, and without the
		// clamp colors[3] would be read; clamped, i = 1 and local = 1 gives the final color.
		int i = Math.min((int) scaled, segments - 1);
		float local = easing.apply(scaled - i);

		int from = colors[i];
		int to = colors[i + 1];
		int r = lerpChannel(local, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
		int g = lerpChannel(local, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
		int b = lerpChannel(local, from & 0xFF, to & 0xFF);
		return (r << 16) | (g << 8) | b;
	}

	private static int lerpChannel(float t, int from, int to) {
		// If the easing returns values outside [0, 1], the clamp keeps each channel within 0–255
		// so it cannot spill into a neighboring channel when packed.
		return class_3532.method_15340((int) (from + (to - from) * t), 0, 0xFF);
	}
}

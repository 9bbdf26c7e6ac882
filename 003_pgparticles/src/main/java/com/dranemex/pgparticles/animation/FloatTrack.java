package com.dranemex.pgparticles.animation;

import net.minecraft.class_3532;

/**
 * A keyframed scalar track sampled over a particle's normalized age {@code [0, 1]}. Used for
 * per-particle scale and alpha curves, e.g. {@code FloatTrack.of(0f, 0f, 0.1f, 1f, 0.9f, 1f, 1f, 0f)}
 * gives pop-in, hold, then fade-out.
 *
 * <p>A track holds its endpoint values outside its keyframe range and interpolates linearly
 * between keyframes with the active {@link Easing} applied to each segment's local parameter.
 */
public final class FloatTrack {
	private final float[] times;
	private final float[] values;
	private final Easing easing;

	private FloatTrack(float[] times, float[] values, Easing easing) {
		this.times = times;
		this.values = values;
		this.easing = easing;
	}

	/** Builds a track from flattened {@code (time, value)} pairs; needs at least two, times ascending. */
	public static FloatTrack of(float... timeValuePairs) {
		if (timeValuePairs.length < 4 || timeValuePairs.length % 2 != 0) {
			throw new IllegalArgumentException("FloatTrack requires at least 2 (time, value) pairs");
		}
		int count = timeValuePairs.length / 2;
		float[] times = new float[count];
		float[] values = new float[count];
		for (int i = 0; i < count; i++) {
			times[i] = timeValuePairs[i * 2];
			values[i] = timeValuePairs[i * 2 + 1];
			// Strictly ascending times also guarantee the segment width divided by in sample is
			// never zero.
			if (i > 0 && times[i] <= times[i - 1]) {
				throw new IllegalArgumentException("FloatTrack keyframe times must be strictly ascending");
			}
		}
		return new FloatTrack(times, values, Easing.LINEAR);
	}

	/** 1 → 0, linear fade. */
	public static FloatTrack fadeOut() {
		return of(0.0F, 1.0F, 1.0F, 0.0F);
	}

	/** 0 → 1 → 0 with configurable hold plateau. */
	public static FloatTrack fadeInOut(float fadeInEnd, float fadeOutStart) {
		// Requires 0 < fadeInEnd < fadeOutStart < 1; otherwise of() throws.
		return of(0.0F, 0.0F, fadeInEnd, 1.0F, fadeOutStart, 1.0F, 1.0F, 0.0F);
	}

	/** Returns the same keyframes with a different per-segment easing. */
	public FloatTrack easing(Easing easing) {
		// Shares the keyframe arrays; nothing in this class writes to them.
		return new FloatTrack(times, values, easing);
	}

	/** Samples the track at {@code t} (clamped to the keyframe range). */
	public float sample(float t) {
		int last = times.length - 1;
		// Values before the first or after the last keyframe hold the endpoint values.
		if (t <= times[0]) return values[0];
		if (t >= times[last]) return values[last];
		int i = 0;
		while (i < last - 1 && t >= times[i + 1]) i++;
		// Example with times 0, 0.1, 0.9, 1 and t = 0.5: i = 1 and local = (0.5 - 0.1) / 0.8 =
		// 0.5.
		float local = (t - times[i]) / (times[i + 1] - times[i]);
		return class_3532.method_16439(easing.apply(local), values[i], values[i + 1]);
	}
}

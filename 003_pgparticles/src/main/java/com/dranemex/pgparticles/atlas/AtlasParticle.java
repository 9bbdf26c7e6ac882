package com.dranemex.pgparticles.atlas;

import com.dranemex.pgparticles.core.PGParticle;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_638;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A particle drawn from a sprite atlas, with per-particle billboard roll and optional flipbook
 * animation. All appearance (scale, alpha, color) flows through {@link PGParticle}'s animation
 * tracks; this class adds the atlas geometry pass.
 */
public class AtlasParticle extends PGParticle<AtlasParticle> {
	private ParticleAtlas atlas = ParticleAtlas.DEFAULT;
	private int spriteIndex;
	private int frameCount = 1;
	private float framesPerSecond;
	private float roll;
	private float prevRoll;
	private float rollSpeed;

	/**
	 * These scratch objects are shared by every instance to avoid per-quad allocation, so
	 * buildGeometry must not run on two threads at once.
	 */
	private static final Vector3f RIGHT = new Vector3f();
	private static final Vector3f UP = new Vector3f();
	private static final Quaternionf ROTATION = new Quaternionf();

	/** The atlas this particle samples from. */
	public AtlasParticle atlas(ParticleAtlas atlas) {
		this.atlas = atlas;
		return this;
	}

	public ParticleAtlas atlas() {
		return atlas;
	}

	/** Pins the particle to a single sprite cell (row-major index into the atlas grid). */
	public AtlasParticle sprite(int index) {
		this.spriteIndex = index;
		// Resets frameCount so that a flipbook set earlier stops animating.
		this.frameCount = 1;
		return this;
	}

	/**
	 * Plays a flipbook: {@code frameCount} consecutive cells starting at {@code firstSprite}.
	 *
	 * @param framesPerSecond playback rate; {@code <= 0} spreads the frames across the particle's
	 *        whole lifetime instead (e.g. a shockwave expanding exactly once over its life)
	 */
	public AtlasParticle flipbook(int firstSprite, int frameCount, float framesPerSecond) {
		this.spriteIndex = firstSprite;
		this.frameCount = Math.max(1, frameCount);
		this.framesPerSecond = framesPerSecond;
		return this;
	}

	/** Per-particle billboard roll (screen-plane rotation) in radians. */
	public AtlasParticle roll(float roll) {
		this.roll = roll;
		// prevRoll is set too, so the first rendered frame does not interpolate from the old roll.
		this.prevRoll = roll;
		return this;
	}

	/** Roll velocity in radians per tick. */
	public AtlasParticle rollSpeed(float rollSpeed) {
		this.rollSpeed = rollSpeed;
		return this;
	}

	@Override
	public void tick(class_638 world) {
		// The old roll is saved before advancing, so rendering can lerp between the last two
		// ticks.
		prevRoll = roll;
		roll += rollSpeed;
		super.tick(world);
	}

	private int currentFrame(float tickDelta) {
		if (frameCount <= 1) {
			return spriteIndex;
		}
		int frame;
		if (framesPerSecond <= 0.0F) {
			// Lifetime-spread mode: with 8 frames, progress 0.5 gives frame 4; progress 1 gives 8,
			// which the Math.min below clamps to 7.
			frame = (int) (progress(tickDelta) * frameCount);
		} else {
			// Ticks run at 20 per second: age 10 at 16 fps gives 10 * 16 / 20 = 8, and 8 % 8 wraps
			// back to frame 0.
			frame = (int) ((age + tickDelta) * framesPerSecond / 20.0F) % frameCount;
		}
		return spriteIndex + Math.min(frame, frameCount - 1);
	}

	/** Appends this particle's camera-facing quad to {@code buffer}. */
	public void buildGeometry(class_4588 buffer, Matrix4f matrix, class_4184 camera, class_243 cameraPos,
			float tickDelta) {
		float t = progress(tickDelta);
		float half = currentScale(t) * 0.5F;
		// Particles with zero size or zero alpha emit no vertices at all.
		if (half <= 0.0F) {
			return;
		}
		float a = currentAlpha(t);
		if (a <= 0.0F) {
			return;
		}
		int rgb = currentColor(t);
		float r = ((rgb >> 16) & 0xFF) / 255.0F;
		float g = ((rgb >> 8) & 0xFF) / 255.0F;
		float b = (rgb & 0xFF) / 255.0F;

		// Starting from the camera orientation makes the quad face the camera; roll then turns it
		// within the screen plane.
		ROTATION.set(camera.method_23767());
		float lerpedRoll = class_3532.method_16439(tickDelta, prevRoll, roll);
		if (lerpedRoll != 0.0F) {
			ROTATION.rotateZ(lerpedRoll);
		}
		RIGHT.set(half, 0.0F, 0.0F).rotate(ROTATION);
		UP.set(0.0F, half, 0.0F).rotate(ROTATION);

		// Positions are made camera-relative before the cast to float, which keeps precision far
		// from the world origin.
		float cx = (float) (lerpedX(tickDelta) - cameraPos.field_1352);
		float cy = (float) (lerpedY(tickDelta) - cameraPos.field_1351);
		float cz = (float) (lerpedZ(tickDelta) - cameraPos.field_1350);

		int frame = currentFrame(tickDelta);
		int cols = atlas.columns();
		// Row-major lookup: with 4 columns and 4 rows, frame 9 is column 1, row 2, giving u0 =
		// 0.25 and v0 = 0.5.
		float u0 = (float) (frame % cols) / cols;
		float v0 = (float) (frame / cols) / atlas.rows();
		float u1 = u0 + 1.0F / cols;
		float v1 = v0 + 1.0F / atlas.rows();

		// Corners run top-left, top-right, bottom-right, bottom-left, each with its matching UV
		// corner; keep this order when editing.
		buffer.method_22918(matrix, cx - RIGHT.x + UP.x, cy - RIGHT.y + UP.y, cz - RIGHT.z + UP.z)
				.method_22913(u0, v0).method_22915(r, g, b, a);
		buffer.method_22918(matrix, cx + RIGHT.x + UP.x, cy + RIGHT.y + UP.y, cz + RIGHT.z + UP.z)
				.method_22913(u1, v0).method_22915(r, g, b, a);
		buffer.method_22918(matrix, cx + RIGHT.x - UP.x, cy + RIGHT.y - UP.y, cz + RIGHT.z - UP.z)
				.method_22913(u1, v1).method_22915(r, g, b, a);
		buffer.method_22918(matrix, cx - RIGHT.x - UP.x, cy - RIGHT.y - UP.y, cz - RIGHT.z - UP.z)
				.method_22913(u0, v1).method_22915(r, g, b, a);
	}
}

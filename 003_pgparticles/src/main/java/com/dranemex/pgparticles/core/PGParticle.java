package com.dranemex.pgparticles.core;

import com.dranemex.pgparticles.animation.ColorTrack;
import com.dranemex.pgparticles.animation.FloatTrack;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_638;

/**
 * Base class for all pgparticles particles. Stores simulation state and runs a CPU physics pass in
 * {@link #tick}.
 *
 * <p>Subclasses supply the drawing; the base class owns spawning, physics integration, animation
 * tracks, and lifecycle callbacks.
 *
 * @param <T> the concrete subtype, so builder methods can chain fluently
 */
public abstract class PGParticle<T extends PGParticle<T>> {
	// --- kinematics ---
	public double x;
	public double y;
	public double z;
	/** Position at the end of the previous tick, used for render-time interpolation. */
	public double prevX;
	public double prevY;
	public double prevZ;
	/** Units per tick. */
	public double velocityX;
	public double velocityY;
	public double velocityZ;

	// --- lifecycle ---
	protected int age;
	protected int maxAge = 60;
	protected boolean removed;

	// --- physics ---
	protected boolean physicsEnabled = true;
	/** Downward acceleration in units/tick². */
	protected float gravity;
	/** Per-tick velocity damping: 0 = no slowdown, 1 = stops instantly. */
	protected float drag = 0.02F;
	protected boolean collision;
	protected float bounciness;

	// --- appearance (base values; animation tracks scale these) ---
	protected float red = 1.0F;
	protected float green = 1.0F;
	protected float blue = 1.0F;
	protected float alpha = 1.0F;
	protected float scale = 0.25F;
	protected FloatTrack scaleTrack;
	protected FloatTrack alphaTrack;
	protected ColorTrack colorTrack;

	// --- callbacks (receive self) ---
	protected Consumer<T> onSpawn;
	protected Consumer<T> onTick;
	protected Consumer<T> onDeath;
	protected BiConsumer<T, class_2338> onCollision;

	/**
	 * The cast holds only while each subclass passes itself as T.
	 */
	@SuppressWarnings("unchecked")
	protected final T self() {
		return (T) this;
	}

	public T pos(double x, double y, double z) {
		// Setting prev as well stops the first frame from interpolating from the old position.
		prevX = this.x = x;
		prevY = this.y = y;
		prevZ = this.z = z;
		return self();
	}

	public T pos(class_243 pos) {
		return pos(pos.field_1352, pos.field_1351, pos.field_1350);
	}

	/** Velocity in units/tick. */
	public T velocity(double vx, double vy, double vz) {
		this.velocityX = vx;
		this.velocityY = vy;
		this.velocityZ = vz;
		return self();
	}

	public T velocity(class_243 velocity) {
		return velocity(velocity.field_1352, velocity.field_1351, velocity.field_1350);
	}

	/** Particle lifetime in ticks (20 ticks = 1 second). */
	public T lifetime(int ticks) {
		// At least 1 tick, so progress never divides by zero.
		this.maxAge = Math.max(1, ticks);
		return self();
	}

	/** Base quad size in world units. */
	public T size(float scale) {
		this.scale = scale;
		return self();
	}

	/** Base tint as RGB components in {@code [0, 1]}; animated color tracks override this. */
	public T color(float r, float g, float b) {
		this.red = r;
		this.green = g;
		this.blue = b;
		return self();
	}

	/** Base tint as a packed {@code 0xRRGGBB} value. */
	public T color(int rgb) {
		return color(((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
	}

	public T alpha(float alpha) {
		this.alpha = alpha;
		return self();
	}

	/** Enables or disables the physics pass entirely. */
	public T physics(boolean enabled) {
		this.physicsEnabled = enabled;
		return self();
	}

	/** Downward acceleration in units/tick². */
	public T gravity(float gravity) {
		this.gravity = gravity;
		return self();
	}

	/** Per-tick velocity damping: 0 = no slowdown, 1 = stops instantly. */
	public T drag(float drag) {
		this.drag = drag;
		return self();
	}

	/** Enables simple axis-resolved collision against world blocks. */
	public T collision(boolean collision) {
		this.collision = collision;
		return self();
	}

	/** Velocity retained on a collision axis, in {@code [0, 1]}: 0 = stick, 1 = perfect bounce. */
	public T bounciness(float bounciness) {
		this.bounciness = bounciness;
		return self();
	}

	public T animateScale(FloatTrack track) {
		this.scaleTrack = track;
		return self();
	}

	public T animateAlpha(FloatTrack track) {
		this.alphaTrack = track;
		return self();
	}

	public T animateColor(ColorTrack track) {
		this.colorTrack = track;
		return self();
	}

	public T onSpawn(Consumer<T> callback) {
		this.onSpawn = callback;
		return self();
	}

	public T onTick(Consumer<T> callback) {
		this.onTick = callback;
		return self();
	}

	public T onDeath(Consumer<T> callback) {
		this.onDeath = callback;
		return self();
	}

	public T onCollision(BiConsumer<T, class_2338> callback) {
		this.onCollision = callback;
		return self();
	}

	/** Hands the particle to the global manager, starting its simulation and rendering. */
	public T spawn() {
		PGParticleManager.get().add(this);
		return self();
	}

	/** Advances the simulation by one tick. */
	public void tick(class_638 world) {
		// onSpawn fires on the first tick inside the manager, not when spawn() is called.
		if (age == 0 && onSpawn != null) {
			onSpawn.accept(self());
		}
		// prev is captured before onTick and physics, so moves made by the callback are
		// interpolated as well.
		prevX = x;
		prevY = y;
		prevZ = z;
		if (onTick != null) {
			onTick.accept(self());
		}
		if (physicsEnabled) {
			// Gravity is added before drag, so drag damps this tick's gravity too: starting at
			// rest with gravity 0.04 and drag 0.02, velocityY becomes -0.0392.
			velocityY -= gravity;
			double friction = 1.0 - drag;
			velocityX *= friction;
			velocityY *= friction;
			velocityZ *= friction;
			move(world);
		}
		update(world);
		age++;
		// With maxAge 60, onExpire runs on the tick where age reaches 60; the particle has then
		// simulated 60 ticks.
		if (age >= maxAge) {
			onExpire();
		}
	}

	/** Applies velocity, resolving collisions per axis when enabled. */
	protected void move(class_638 world) {
		// A null world skips collision entirely and moves freely.
		if (!collision || world == null) {
			x += velocityX;
			y += velocityY;
			z += velocityZ;
			return;
		}
		boolean hit = false;
		class_2338 hitPos = null;
		// Axes resolve in X, Y, Z order, and each test uses the coordinates already updated by
		// earlier axes. On a hit, that axis does not move and its velocity is reversed and scaled.
		if (isSolidAt(world, x + velocityX, y, z)) {
			hit = true;
			hitPos = class_2338.method_49637(x + velocityX, y, z);
			velocityX = -velocityX * bounciness;
		} else {
			x += velocityX;
		}
		if (isSolidAt(world, x, y + velocityY, z)) {
			hit = true;
			hitPos = class_2338.method_49637(x, y + velocityY, z);
			velocityY = -velocityY * bounciness;
			// Tiny rebound speeds are snapped to zero, so resting particles stop jittering on the
			// floor.
			if (Math.abs(velocityY) < 0.005) {
				velocityY = 0;
			}
		} else {
			y += velocityY;
		}
		if (isSolidAt(world, x, y, z + velocityZ)) {
			hit = true;
			hitPos = class_2338.method_49637(x, y, z + velocityZ);
			velocityZ = -velocityZ * bounciness;
		} else {
			z += velocityZ;
		}
		// Fires at most once per tick; when several axes hit, only the last one (Z over Y over X)
		// is reported.
		if (hit && onCollision != null) {
			onCollision.accept(self(), hitPos);
		}
	}

	private static boolean isSolidAt(class_638 world, double px, double py, double pz) {
		class_2338 pos = class_2338.method_49637(px, py, pz);
		// Solidity is decided per whole block position; the point's place inside the block is not
		// tested against the shape.
		return !world.method_8320(pos).method_26220(world, pos).method_1110();
	}

	/** Per-tick behavior hook, invoked after physics and before expiry checks. */
	protected void update(class_638 world) {
	}

	/** Called when {@link #age} reaches {@link #maxAge}; the default kills the particle. */
	protected void onExpire() {
		// Subclasses may override this to do something other than dying at expiry.
		kill();
	}

	/** Marks the particle as removed; fires {@code onDeath} once. */
	public void kill() {
		// The guard keeps onDeath from firing twice if kill is called again, for example from a
		// callback and then from expiry.
		if (!removed) {
			removed = true;
			if (onDeath != null) {
				onDeath.accept(self());
			}
		}
	}

	public boolean isRemoved() {
		return removed;
	}

	public int getAge() {
		return age;
	}

	public int getMaxAge() {
		return maxAge;
	}

	/** Normalized age in {@code [0, 1]}, interpolated between ticks. */
	public float progress(float tickDelta) {
		// Example: age 30, tickDelta 0.5 and maxAge 60 give about 0.508; the clamp caps the result
		// at 1 once age reaches maxAge.
		return class_3532.method_15363((age + tickDelta) / maxAge, 0.0F, 1.0F);
	}

	// --- interpolated position ---

	public double lerpedX(float tickDelta) {
		return class_3532.method_16436(tickDelta, prevX, x);
	}

	public double lerpedY(float tickDelta) {
		return class_3532.method_16436(tickDelta, prevY, y);
	}

	public double lerpedZ(float tickDelta) {
		return class_3532.method_16436(tickDelta, prevZ, z);
	}

	// --- animated appearance accessors (used by geometry builders) ---

	/** The base scale multiplied by the animation track, if any. */
	public float currentScale(float progress) {
		return scaleTrack != null ? scale * scaleTrack.sample(progress) : scale;
	}

	/** The base alpha multiplied by the animation track, if any. */
	public float currentAlpha(float progress) {
		return alphaTrack != null ? alpha * alphaTrack.sample(progress) : alpha;
	}

	/** The animated color track sample, or the packed base color when no track is set. */
	public int currentColor(float progress) {
		if (colorTrack != null) {
			return colorTrack.sample(progress);
		}
		// Channels are truncated, not rounded: 0.5 becomes 127.
		return ((int) (red * 255) << 16) | ((int) (green * 255) << 8) | (int) (blue * 255);
	}

	/** Squared distance to a point. */
	public double squaredDistanceTo(class_243 point) {
		double dx = x - point.field_1352;
		double dy = y - point.field_1351;
		double dz = z - point.field_1350;
		return dx * dx + dy * dy + dz * dz;
	}
}

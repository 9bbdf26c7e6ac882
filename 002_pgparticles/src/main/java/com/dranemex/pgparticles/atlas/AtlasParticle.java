/*
 * Turns each particle into one camera-facing textured quad cut from a grid sprite sheet, using a
 * static sprite or a flipbook frame and an optional spin around the view axis. The setters
 * configure a particle fluently. tick advances the roll before the base tick. The manager calls
 * buildGeometry once per frame inside a batch it has already begun for this particle's atlas, and
 * that batch supplies the texture and the blending.
 */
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
 * A camera-facing particle drawn from a {@link ParticleAtlas} sprite grid.
 *
 * <p>Use {@link #sprite(int)} for a static sprite, or {@link #flipbook(int, int, float)} for
 * an animation. Instances that share the same {@link ParticleAtlas} are drawn in one
 * per-atlas batch.
 */
public class AtlasParticle extends PGParticle<AtlasParticle> {
    private ParticleAtlas atlas = ParticleAtlas.DEFAULT;
    private int spriteIndex;
    private int frameCount = 1;
    /**
     * Read only when frameCount is above 1. Zero or a negative value ties the frame to lifetime
     * progress instead of elapsed time.
     */
    private float framesPerSecond;
    /** Rotation around the view axis. */
    private float roll;
    /**
     * Roll at the previous tick, kept so rendering can blend between ticks using tickDelta.
     */
    private float prevRoll;
    private float rollSpeed;

    public AtlasParticle atlas(ParticleAtlas value) {
        this.atlas = value;
        return this;
    }

    public ParticleAtlas atlas() {
        return atlas;
    }

    /** Shows a single, static sprite. */
    public AtlasParticle sprite(int index) {
        this.spriteIndex = index;
        this.frameCount = 1;
        return this;
    }

    /**
     * Plays {@code frameCount} sprites starting at {@code firstSprite}; a non-positive
     * {@code framesPerSecond} spreads the frames over the particle's lifetime.
     */
    public AtlasParticle flipbook(int firstSprite, int frameCount, float framesPerSecond) {
        this.spriteIndex = firstSprite;
        // Clamping to 1 keeps the modulo in currentFrame away from zero, so a count of 0 behaves
        // like sprite(firstSprite).
        this.frameCount = Math.max(1, frameCount);
        this.framesPerSecond = framesPerSecond;
        return this;
    }

    public AtlasParticle roll(float radians) {
        // Setting prevRoll as well keeps the first rendered frame from blending in from an older
        // roll.
        this.prevRoll = radians;
        this.roll = radians;
        return this;
    }

    public AtlasParticle rollSpeed(float radiansPerTick) {
        this.rollSpeed = radiansPerTick;
        return this;
    }

    @Override
    public void tick(class_638 world) {
        // prevRoll must be captured before roll advances, or the interpolation across this tick
        // would see no change.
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
            // Progress 0.99 with 4 frames gives frame 3. Progress 1.0 would give 4, which the
            // clamp below turns back into 3.
            frame = (int) (progress(tickDelta) * frameCount);
        } else {
            // The cast binds before the modulo, so the animation loops. Example: 4 frames at 10
            // fps, age 7 and tickDelta 0.5 give (int)(7.5*10/20) = 3, and 3 % 4 = 3.
            frame = (int) ((age + tickDelta) * framesPerSecond / 20.0F) % frameCount;
        }
        return spriteIndex + Math.min(frame, frameCount - 1);
    }

    /**
     * Scratch objects shared by every instance to avoid allocating per particle, so calls to
     * buildGeometry must not overlap.
     */
    private static final Vector3f RIGHT = new Vector3f();
    private static final Vector3f UP = new Vector3f();
    private static final Quaternionf ROTATION = new Quaternionf();

    public void buildGeometry(class_4588 buffer, Matrix4f matrix, class_4184 camera, class_243 cameraPos, float tickDelta) {
        float progress = progress(tickDelta);
        float halfSize = currentScale(progress) * 0.5F;
        // A zero or negative size or alpha emits no vertices.
        if (halfSize <= 0.0F) {
            return;
        }
        float alpha = currentAlpha(progress);
        if (alpha <= 0.0F) {
            return;
        }

        // The color is packed as 0xRRGGBB, and alpha comes separately. Example: 0xFF8000 gives red
        // 1.0, green about 0.502 and blue 0.
        int color = currentColor(progress);
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;

        ROTATION.set(camera.method_23767());
        float interpolatedRoll = class_3532.method_16439(tickDelta, prevRoll, roll);
        if (interpolatedRoll != 0.0F) {
            ROTATION.rotateZ(interpolatedRoll);
        }

        // RIGHT and UP are the quad's half-size axes, turned by the camera rotation so the sprite
        // faces the viewer.
        RIGHT.set(halfSize, 0.0F, 0.0F).rotate(ROTATION);
        UP.set(0.0F, halfSize, 0.0F).rotate(ROTATION);

        // Subtracting the camera position while still in double keeps large world coordinates from
        // losing precision in the float cast.
        float x = (float) (lerpedX(tickDelta) - cameraPos.field_1352);
        float y = (float) (lerpedY(tickDelta) - cameraPos.field_1351);
        float z = (float) (lerpedZ(tickDelta) - cameraPos.field_1350);

        int frame = currentFrame(tickDelta);
        int columns = atlas.columns();
        // Sprites are numbered row by row from the top-left cell. Example: frame 6 on a 4x4 atlas
        // gives u0 = 0.5, v0 = 0.25, u1 = 0.75 and v1 = 0.5.
        float u0 = (float) (frame % columns) / columns;
        float v0 = (float) (frame / columns) / atlas.rows();
        float u1 = u0 + 1.0F / columns;
        float v1 = v0 + 1.0F / atlas.rows();

        // The corners run top-left, top-right, bottom-right, bottom-left, each with its matching
        // UV corner.
        buffer.method_22918(matrix, x - RIGHT.x + UP.x, y - RIGHT.y + UP.y, z - RIGHT.z + UP.z)
                .method_22913(u0, v0).method_22915(red, green, blue, alpha).method_1344();
        buffer.method_22918(matrix, x + RIGHT.x + UP.x, y + RIGHT.y + UP.y, z + RIGHT.z + UP.z)
                .method_22913(u1, v0).method_22915(red, green, blue, alpha).method_1344();
        buffer.method_22918(matrix, x + RIGHT.x - UP.x, y + RIGHT.y - UP.y, z + RIGHT.z - UP.z)
                .method_22913(u1, v1).method_22915(red, green, blue, alpha).method_1344();
        buffer.method_22918(matrix, x - RIGHT.x - UP.x, y - RIGHT.y - UP.y, z - RIGHT.z - UP.z)
                .method_22913(u0, v1).method_22915(red, green, blue, alpha).method_1344();
    }
}

/*
 * A `PGParticle` that draws one `ParticleShape` mesh, either as filled triangles or as edge line
 * pairs, and turns by a fixed spin each tick. `tick` copies the current angles into the `prev`
 * fields before adding the spin, so a render between ticks has both values to pass along with
 * `tickDelta`. `buildTriangles` and `buildEdges` each recompute progress, scale, alpha and colour.
 * They skip drawing when scale or alpha is not positive, and fill the static `LOCAL` matrix before
 * emitting vertices. Because `LOCAL`, `MODEL_ROTATION` and `NORMAL` are static, one particle's
 * build must finish before another's begins.
 */
package com.dranemex.pgparticles.geometry;

import com.dranemex.pgparticles.core.PGParticle;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4588;
import net.minecraft.class_638;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * 3D-частица-примитив: куб, сфера, пирамида, октаэдр или тор с плоским шейдингом.
 * Строит либо залитые треугольники (с освещением, если {@link #shaded}), либо
 * wireframe-рёбра примитива.
 */
public class GeometryParticle extends PGParticle<GeometryParticle> {

    private ParticleShape shape = ParticleShape.CUBE;
    private boolean wireframe;
    private boolean shaded = true;

    /**
     * Angles are stored in radians; the public setters take degrees.
     */
    private float pitch, yaw, roll;
    private float prevPitch, prevYaw, prevRoll;
    private float spinPitch, spinYaw, spinRoll;

    /**
     * Equals π/180; for example, a spin of 10 degrees per tick becomes about 0.1745 radians.
     */
    private static final float DEG_TO_RAD = 0.017453292F;
    /** Общая матрица: view-матрица, сдвиг к частице, вращение и масштаб. */
    private static final Matrix4f LOCAL = new Matrix4f();
    /**
     * Scratch objects shared by every particle and overwritten on each build call.
     */
    private static final Quaternionf MODEL_ROTATION = new Quaternionf();
    private static final Vector3f NORMAL = new Vector3f();
    /**
     * Normals are rotated only by `MODEL_ROTATION`, never by the view matrix, so this light keeps
     * a fixed world direction as the camera turns.
     */
    private static final Vector3f LIGHT_DIR = new Vector3f(0.32f, 0.88f, 0.35f).normalize();

    public GeometryParticle shape(ParticleShape shape) {
        this.shape = shape;
        return this;
    }

    public GeometryParticle wireframe(boolean wireframe) {
        this.wireframe = wireframe;
        return this;
    }

    public boolean isWireframe() {
        return wireframe;
    }

    public GeometryParticle shaded(boolean shaded) {
        this.shaded = shaded;
        return this;
    }

    /**
     * Sets the `prev` angles too, so the first frame does not sweep from zero to the new
     * orientation.
     */
    public GeometryParticle rotation(float pitchDeg, float yawDeg, float rollDeg) {
        pitch = prevPitch = pitchDeg * DEG_TO_RAD;
        yaw = prevYaw = yawDeg * DEG_TO_RAD;
        roll = prevRoll = rollDeg * DEG_TO_RAD;
        return this;
    }

    /** Скорость вращения, градусов за тик. */
    public GeometryParticle spin(float pitchDeg, float yawDeg, float rollDeg) {
        // Stored per tick and added to the angles in `tick`, so the visible rotation speed is
        // independent of frame rate.
        spinPitch = pitchDeg * DEG_TO_RAD;
        spinYaw = yawDeg * DEG_TO_RAD;
        spinRoll = rollDeg * DEG_TO_RAD;
        return this;
    }

    @Override
    public void tick(class_638 world) {
        // The copy must come before the increment. Otherwise `prev` would equal the new angle and
        // interpolation between ticks would show no motion.
        prevPitch = pitch;
        prevYaw = yaw;
        prevRoll = roll;
        pitch += spinPitch;
        yaw += spinYaw;
        roll += spinRoll;
        super.tick(world);
    }

    /**
     * Локальная матрица частицы для сырых вершин: сдвиг в camera-space,
     * объектное вращение (yaw/pitch/roll) и масштаб.
     */
    private void setupLocalMatrix(Matrix4f viewMatrix, class_243 cameraPos, float tickDelta, float scale) {
        // Vertices are scaled first, then rotated about Z, X and Y, then moved to the particle's
        // position relative to the camera. With mesh extents of 0.5, a scale of 1 spans one block.
        LOCAL.set(viewMatrix)
                .translate(
                        (float) (lerpedX(tickDelta) - cameraPos.field_1352),
                        (float) (lerpedY(tickDelta) - cameraPos.field_1351),
                        (float) (lerpedZ(tickDelta) - cameraPos.field_1350)
                )
                .rotateY(class_3532.method_16439(tickDelta, prevYaw, yaw))
                .rotateX(class_3532.method_16439(tickDelta, prevPitch, pitch))
                .rotateZ(class_3532.method_16439(tickDelta, prevRoll, roll))
                .scale(scale);
    }

    public void buildTriangles(class_4588 buffer, Matrix4f viewMatrix, class_243 cameraPos, float tickDelta) {
        float t = progress(tickDelta);
        float scale = currentScale(t);
        float alpha = currentAlpha(t);
        // A fully shrunk or invisible particle emits no vertices, which also keeps zero-scale
        // matrices out of the buffer.
        if (scale <= 0f || alpha <= 0f) {
            return;
        }
        int rgb = currentColor(t);
        // For example, rgb 0xFF8000 gives r = 1.0, g = 128/255 ≈ 0.502 and b = 0.
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;

        setupLocalMatrix(viewMatrix, cameraPos, tickDelta, scale);
        // Uses the same Y, X, Z angle order as `LOCAL`'s rotations but has no translation, scale
        // or view. It therefore turns the unit normals exactly as the faces turn.
        MODEL_ROTATION.rotationYXZ(
                class_3532.method_16439(tickDelta, prevYaw, yaw),
                class_3532.method_16439(tickDelta, prevPitch, pitch),
                class_3532.method_16439(tickDelta, prevRoll, roll)
        );

        Mesh mesh = shape.mesh();
        float[] tris = mesh.triangles();
        float[] normals = mesh.normals();

        // `i` advances 9 floats (three vertices) and `n` advances 3 floats (one normal), keeping
        // each triangle paired with its normal.
        for (int i = 0, n = 0; i < tris.length; i += 9, n += 3) {
            float brightness = 1f;
            if (shaded) {
                NORMAL.set(normals[n], normals[n + 1], normals[n + 2]).rotate(MODEL_ROTATION);
                // Обе стороны грани освещаются одинаково (|N·L|), минимальная яркость 0.55.
                brightness = 0.55f + 0.45f * Math.abs(NORMAL.dot(LIGHT_DIR));
            }
            // A face edge-on to the light gets 0.55; one facing the light directly, from either
            // side, gets 1.0.
            float vr = r * brightness;
            float vg = g * brightness;
            float vb = b * brightness;
            buffer.method_22918(LOCAL, tris[i], tris[i + 1], tris[i + 2]).method_22915(vr, vg, vb, alpha);
            buffer.method_22918(LOCAL, tris[i + 3], tris[i + 4], tris[i + 5]).method_22915(vr, vg, vb, alpha);
            buffer.method_22918(LOCAL, tris[i + 6], tris[i + 7], tris[i + 8]).method_22915(vr, vg, vb, alpha);
        }
    }

    public void buildEdges(class_4588 buffer, Matrix4f viewMatrix, class_243 cameraPos, float tickDelta) {
        float t = progress(tickDelta);
        float scale = currentScale(t);
        float alpha = currentAlpha(t);
        if (scale <= 0f || alpha <= 0f) {
            return;
        }
        int rgb = currentColor(t);
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;

        setupLocalMatrix(viewMatrix, cameraPos, tickDelta, scale);
        float[] edges = shape.mesh().edges();
        // Each edge is 6 floats, emitted as two vertices in the flat particle colour with no
        // lighting.
        for (int i = 0; i < edges.length; i += 6) {
            buffer.method_22918(LOCAL, edges[i], edges[i + 1], edges[i + 2]).method_22915(r, g, b, alpha);
            buffer.method_22918(LOCAL, edges[i + 3], edges[i + 4], edges[i + 5]).method_22915(r, g, b, alpha);
        }
    }
}

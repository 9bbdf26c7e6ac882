/*
 * Builds a ribbon trail behind a moving head. Each update records the current head position at the
 * front of a point list, which is capped at trailLength. buildGeometry turns each pair of
 * neighbouring points into one four-vertex quad. Color and alpha at each point are blended between
 * head and tail values by the point's fraction along the list, and sideAt gives each point a
 * sideways offset that narrows with taper. Once emitting is cleared, by stopEmitting or onExpire,
 * no new points are added and one point is dropped from the tail each tick until fewer than two
 * remain and the particle is killed.
 */
package com.dranemex.pgparticles.ribbon;

import com.dranemex.pgparticles.core.PGParticle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4588;
import net.minecraft.class_638;

import org.joml.Matrix4f;

/**
 * A camera-facing quad strip ribbon that follows a moving head position and
 * keeps a list of recent points. The head color and alpha interpolate from
 * birth to death like any other particle; the tail end can be tinted and faded
 * toward {@link #tailColor(int)} / {@link #tailAlpha(float)}, and the strip
 * tapers toward the tail.
 */
public class RibbonParticle extends PGParticle<RibbonParticle> {

    private float width = 0.25f;
    private int trailLength = 24;
    private float taper = 1.0f;

    /**
     * A negative channel makes buildGeometry use the head's current channel instead; tailColor
     * sets all three together, so they are either all -1 or all in 0..1.
     */
    private float tailRed = -1, tailGreen = -1, tailBlue = -1; // -1 = follow head
    /**
     * Defaults to 0, so unless tailAlpha is called the strip fades to fully transparent at its
     * tail end.
     */
    private float tailAlpha;

    private Supplier<class_243> follow;
    private boolean emitting = true;

    /** World points, most recent first. */
    private final List<class_243> points = new ArrayList<>();

    /** Base quad width in blocks. */
    public RibbonParticle width(float width) {
        this.width = width;
        return this;
    }

    /** Maximum number of trail points kept behind the head (at least 2). Default 24. */
    public RibbonParticle trailLength(int length) {
        // At least two points are kept, since buildGeometry needs two points to draw a single
        // segment.
        this.trailLength = Math.max(2, length);
        return this;
    }

    /** Taper from head to tail, clamped to 0..1; 0 = constant width, 1 = point. */
    public RibbonParticle taper(float taper) {
        this.taper = class_3532.method_15363(taper, 0, 1);
        return this;
    }

    public RibbonParticle tailColor(int rgb) {
        // Unpacks 0xRRGGBB into 0..1 channels and ignores bits above 24; for example 0xFF8000
        // gives 1.0, about 0.502 and 0.
        this.tailRed = ((rgb >> 16) & 0xFF) / 255f;
        this.tailGreen = ((rgb >> 8) & 0xFF) / 255f;
        this.tailBlue = (rgb & 0xFF) / 255f;
        return this;
    }

    public RibbonParticle tailAlpha(float alpha) {
        this.tailAlpha = alpha;
        return this;
    }

    public RibbonParticle follow(Supplier<class_243> positionSupplier) {
        this.follow = positionSupplier;
        return this;
    }

    /** Stops extending the trail; the strip shrinks from the tail end. */
    public RibbonParticle stopEmitting() {
        this.emitting = false;
        return this;
    }

    @Override
    protected void update(class_638 world) {
        // A null supplier or a null result leaves x, y and z unchanged, so the head stays at its
        // last position.
        if (follow != null) {
            class_243 head = follow.get();
            if (head != null) {
                x = head.field_1352;
                y = head.field_1351;
                z = head.field_1350;
            }
        }
        if (emitting) {
            // Inserting at index 0 keeps the list newest first, which is the order that pointAt
            // and the taper fraction rely on.
            points.add(0, new class_243(x, y, z));
        }
        // Trimming runs in a loop rather than removing one point, because trailLength may have
        // been lowered since the last tick.
        while (points.size() > trailLength) {
            points.remove(points.size() - 1);
        }
        if (!emitting) {
            // The dead-trail phase consumes one point per tick so the ribbon
            // visibly shrinks and kills once nothing is left to render.
            if (!points.isEmpty()) points.remove(points.size() - 1);
            if (points.size() < 2) kill();
        }
    }

    @Override
    protected void onExpire() {
        // Expiry does not kill the particle; it switches update into the shrinking phase, so the
        // trail retracts before it is removed.
        emitting = false;
    }

    private class_243 pointAt(int index, float tickDelta) {
        // While emitting, the head is drawn at this frame's interpolated position rather than the
        // stored point, so it stays attached to the moving source between ticks. After emitting
        // stops, every index reads the stored list.
        if (index == 0 && emitting) {
            return new class_243(lerpedX(tickDelta), lerpedY(tickDelta), lerpedZ(tickDelta));
        }
        return points.get(index);
    }

    /** Emits the ribbon's quads, no texture binding. */
    public void buildGeometry(class_4588 buffer, Matrix4f matrix,
                              class_243 cameraPos, float tickDelta) {
        int n = points.size();
        if (n < 2) return;

        float t = progress(tickDelta);
        float headAlpha = currentAlpha(t);
        int rgb = currentColor(t);
        float headR = ((rgb >> 16) & 0xFF) / 255f;
        float headG = ((rgb >> 8) & 0xFF) / 255f;
        float headB = (rgb & 0xFF) / 255f;
        // A negative tail channel falls back to the head channel, which keeps that channel
        // constant along the strip.
        float tr = tailRed < 0 ? headR : tailRed;
        float tg = tailGreen < 0 ? headG : tailGreen;
        float tb = tailBlue < 0 ? headB : tailBlue;

        float halfWidth = width * 0.5f;
        class_243 prevSide = sideAt(0, n, tickDelta, halfWidth, cameraPos);
        class_243 prevPoint = pointAt(0, tickDelta);
        // Each pass reuses the previous pass's next point and side, so sideAt runs once per point.
        for (int i = 0; i < n - 1; i++) {
            class_243 nextPoint = pointAt(i + 1, tickDelta);
            class_243 nextSide = sideAt(i + 1, n, tickDelta, halfWidth, cameraPos);

            // Fraction along the strip, 0 at the head and 1 at the tail; with n = 5, segment i = 1
            // runs from f0 = 0.25 to f1 = 0.5.
            float f0 = (float) i / (n - 1);
            float f1 = (float) (i + 1) / (n - 1);
            float r0 = class_3532.method_16439(f0, headR, tr);
            float g0 = class_3532.method_16439(f0, headG, tg);
            float b0 = class_3532.method_16439(f0, headB, tb);
            float a0 = class_3532.method_16439(f0, headAlpha, tailAlpha);
            float r1 = class_3532.method_16439(f1, headR, tr);
            float g1 = class_3532.method_16439(f1, headG, tg);
            float b1 = class_3532.method_16439(f1, headB, tb);
            float a1 = class_3532.method_16439(f1, headAlpha, tailAlpha);

            // The vertices go prev+side, prev-side, next-side, next+side, tracing the quad's
            // outline, so each quad's end edge matches the start edge of the next quad.
            vertex(buffer, matrix, prevPoint.field_1352 + prevSide.field_1352, prevPoint.field_1351 + prevSide.field_1351, prevPoint.field_1350 + prevSide.field_1350, cameraPos, r0, g0, b0, a0);
            vertex(buffer, matrix, prevPoint.field_1352 - prevSide.field_1352, prevPoint.field_1351 - prevSide.field_1351, prevPoint.field_1350 - prevSide.field_1350, cameraPos, r0, g0, b0, a0);
            vertex(buffer, matrix, nextPoint.field_1352 - nextSide.field_1352, nextPoint.field_1351 - nextSide.field_1351, nextPoint.field_1350 - nextSide.field_1350, cameraPos, r1, g1, b1, a1);
            vertex(buffer, matrix, nextPoint.field_1352 + nextSide.field_1352, nextPoint.field_1351 + nextSide.field_1351, nextPoint.field_1350 + nextSide.field_1350, cameraPos, r1, g1, b1, a1);

            prevPoint = nextPoint;
            prevSide = nextSide;
        }
    }

    private class_243 sideAt(int i, int n, float tickDelta, float halfWidth, class_243 cameraPos) {
        // The direction is taken from the neighbours on either side, clamped at the two ends, so
        // an interior point follows both adjoining segments.
        class_243 current = pointAt(i, tickDelta);
        class_243 next = pointAt(Math.min(i + 1, n - 1), tickDelta);
        class_243 previous = pointAt(Math.max(i - 1, 0), tickDelta);
        class_243 direction = next.method_1020(previous);
        class_243 toCamera = cameraPos.method_1020(current);
        // The trail direction is combined with the line toward the camera to get the sideways
        // offset for the camera-facing strip.
        class_243 side = direction.method_1036(toCamera);
        double length = side.method_1033();
        // A near-zero result, for example when repeated points give no direction, falls back to a
        // vertical unit offset so the division below never divides by zero.
        if (length < 1e-6) {
            side = new class_243(0, 1, 0);
            length = 1;
        }
        // The factor runs from 1 at the head to 1 - taper at the tail; with taper 1 and n = 5,
        // point 2 gets 0.5 of the half width.
        float widthFactor = 1f - taper * ((float) i / (n - 1));
        return side.method_1021(halfWidth * widthFactor / length);
    }

    private static void vertex(class_4588 buffer, Matrix4f matrix, double x, double y, double z,
                               class_243 cameraPos, float r, float g, float b, float a) {
        // Positions are made relative to the camera before the matrix is applied, which keeps the
        // float values small far from the world origin.
        buffer.method_22918(matrix, (float) (x - cameraPos.field_1352), (float) (y - cameraPos.field_1351), (float) (z - cameraPos.field_1350))
                .method_22915(r, g, b, a);
    }
}

/*
 * Holds one or more text lines, each paired with a dimmed copy that is made when the text is set.
 * render draws the lines as a centred block at the particle's interpolated position, turned to
 * face the camera. A text setter must run before render has anything to draw, and update only
 * moves the position when the follow supplier returns a non-null value. With shadow on, the dimmed
 * lines are drawn first, offset one unit in x and y; the real lines are then moved along z and
 * drawn without a background, so the background appears only once.
 */
package com.dranemex.pgparticles.text;

import com.dranemex.pgparticles.core.PGParticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_638;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Text (styled or legacy-formatted) rendered as floating text in the world.
 * The text always faces the camera; color, scale, and alpha interpolate
 * over the particle's lifetime, and an optional darkened shadow copy is
 * drawn offset behind the text.
 */
public class TextParticle extends PGParticle<TextParticle> {

    /**
     * Both lists are always filled together by the text setters, so index i in one matches index i
     * in the other.
     */
    private final List<class_2561> lines = new ArrayList<>();
    private final List<class_2561> shadowLines = new ArrayList<>();
    private boolean shadow = true;
    private boolean seeThrough;
    private int background;
    private Supplier<class_243> follow;

    public TextParticle() {
        size(1f);
    }

    public TextParticle text(class_2561 text) {
        lines.clear();
        shadowLines.clear();
        lines.add(text);
        shadowLines.add(dimmedCopy(text));
        return this;
    }

    /** Parses '&' and vanilla '§' color/format codes, one entry per line. */
    public TextParticle text(String legacyText) {
        lines.clear();
        shadowLines.clear();
        // The -1 limit keeps trailing empty strings, so "a\n" yields two lines, the second one
        // blank, and the vertical spacing is kept.
        for (String line : legacyText.split("\n", -1)) {
            class_2561 parsed = parseLegacy(line);
            lines.add(parsed);
            shadowLines.add(dimmedCopy(parsed));
        }
        return this;
    }

    /** Renders a darkened copy offset behind the text. Default: on. */
    public TextParticle shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /** Uses the see-through text layer (the text is always visible). Default: off. */
    public TextParticle seeThrough(boolean seeThrough) {
        this.seeThrough = seeThrough;
        return this;
    }

    /** Background color in ARGB; 0 = transparent. Default: 0. */
    public TextParticle background(int argb) {
        this.background = argb;
        return this;
    }

    /** Re-reads the position from the supplier every tick. */
    public TextParticle follow(Supplier<class_243> positionSupplier) {
        this.follow = positionSupplier;
        return this;
    }

    @Override
    protected void update(class_638 world) {
        if (follow != null) {
            class_243 pos = follow.get();
            if (pos != null) {
                x = pos.field_1352;
                y = pos.field_1351;
                z = pos.field_1350;
            }
        }
    }

    public void render(class_4587 matrices, class_4597 vertexConsumers,
                       class_327 textRenderer, class_4184 camera, class_243 cameraPos, float tickDelta) {
        // No text has been set, so there is nothing to draw.
        if (lines.isEmpty()) return;
        float t = progress(tickDelta);
        float a = currentAlpha(t);
        // Nearly invisible text is skipped; at or below this threshold the alpha byte would be at
        // most 3.
        if (a <= 0.015f) return;
        // Alpha goes into the top byte, so a = 0.5 gives 127 << 24, and currentColor supplies the
        // low 24 bits.
        int argb = ((int) (a * 255) << 24) | currentColor(t);

        matrices.method_22903();
        matrices.method_46416((float) (lerpedX(tickDelta) - cameraPos.field_1352), (float) (lerpedY(tickDelta) - cameraPos.field_1351), (float) (lerpedZ(tickDelta) - cameraPos.field_1350));
        // Face the camera, then flip so the text reads upright.
        matrices.method_22907(camera.method_23767());
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180f));
        // Each font unit becomes 0.025 blocks times the current scale; for example, a scale of 2
        // gives 0.05.
        float scale = 0.025f * currentScale(t);
        matrices.method_22905(-scale, -scale, scale);
        Matrix4f matrix = matrices.method_23760().method_23761();

        class_327.class_6415 layerType = seeThrough
                ? class_327.class_6415.field_33994
                : class_327.class_6415.field_33993;
        // Packed full-bright light, so the text does not depend on world lighting.
        int light = 0xF000F0;
        // Lines are 10 font units apart and centred vertically; for example, three lines start at
        // -15.
        float firstLineY = -(lines.size() * 10f) / 2f;

        if (shadow) {
            // Masking with 0xFCFCFC before shifting right by 2 stops low bits from spilling into
            // the next channel. Each color channel drops to a quarter and alpha is kept; for
            // example, 0xFF8040 becomes 0x3F2010.
            int shadowArgb = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
            float yOffset = firstLineY;
            for (int i = 0; i < lines.size(); i++) {
                // Width is measured on the real line, which has the same characters as its dimmed
                // copy, so both passes centre the same way.
                float xOffset = -textRenderer.method_27525(lines.get(i)) / 2f;
                textRenderer.method_27522(shadowLines.get(i), xOffset + 1f, yOffset + 1f, shadowArgb, false,
                        matrix, vertexConsumers, layerType, background, light);
                yOffset += 10f;
            }
            // After the shadow pass the text is moved along z to separate it from the shadow, and
            // matrix must be read again because it was taken before this move.
            matrices.method_46416(0f, 0f, -0.5f);
            matrix = matrices.method_23760().method_23761();
        }

        float yOffset = firstLineY;
        for (class_2561 line : lines) {
            float xOffset = -textRenderer.method_27525(line) / 2f;
            textRenderer.method_27522(line, xOffset, yOffset, argb, false, matrix, vertexConsumers,
                    layerType, shadow ? 0 : background, light);
            yOffset += 10f;
        }
        // Pops the entry pushed at the start of render, so the caller's matrix stack is left as it
        // was.
        matrices.method_22909();
    }

    /** Recolors every colored segment to 25% brightness for the shadow copy. */
    private static class_2561 dimmedCopy(class_2561 text) {
        class_5250 result = class_2561.method_43473();
        // Visits each styled segment in order; returning an empty Optional lets the walk go on
        // through all segments.
        text.method_27658((style, part) -> {
            class_2583 newStyle = style;
            class_5251 color = style.method_10973();
            // Segments with no explicit color keep their style unchanged and are not dimmed here.
            if (color != null) {
                newStyle = style.method_27703(class_5251.method_27717((color.method_27716() & 0xFCFCFC) >> 2));
            }
            result.method_10852(class_2561.method_43470(part).method_10862(newStyle));
            return Optional.empty();
        }, class_2583.field_24360);
        return result;
    }

    /** Parses '&' and vanilla '§' codes into a styled text component. */
    public static class_2561 parseLegacy(String input) {
        class_5250 result = class_2561.method_43473();
        StringBuilder buffer = new StringBuilder();
        class_2583 style = class_2583.field_24360;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // A code character at the very end has no code after it, so it is kept as literal
            // text.
            if ((c == '&' || c == '§') && i + 1 < input.length()) {
                class_124 formatting = class_124.method_544(input.charAt(i + 1));
                if (formatting != null) {
                    // Text gathered under the old style is flushed before the style changes, so
                    // each segment keeps the style that was active when its text was read.
                    if (buffer.length() > 0) {
                        result.method_10852(class_2561.method_43470(buffer.toString()).method_10862(style));
                        buffer.setLength(0);
                    }
                    if (formatting == class_124.field_1070) {
                        style = class_2583.field_24360;
                    } else if (formatting.method_543()) {
                        style = class_2583.field_24360.method_10977(formatting);
                    } else {
                        style = style.method_27706(formatting);
                    }
                    // Skips the code character; an unknown code never reaches this step, so both
                    // of its characters stay in the text.
                    i++;
                    continue;
                }
            }
            buffer.append(c);
        }
        if (buffer.length() > 0) {
            result.method_10852(class_2561.method_43470(buffer.toString()).method_10862(style));
        }
        return result;
    }
}

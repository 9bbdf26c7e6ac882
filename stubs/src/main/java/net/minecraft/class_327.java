// Stand-in for the game's TextRenderer (class_327): measures text and records what is drawn.
package net.minecraft;

import java.util.Optional;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import standin.Host;

public class class_327 {
    /** Every character is 6 text units wide. */
    private static final int CHAR_WIDTH = 6;

    /** getWidth(text). */
    public int method_27525(class_2561 text) {
        return Host.plain(text).length() * CHAR_WIDTH;
    }

    /**
     * draw(text, x, y, argb, shadow, matrix, vertexConsumers, layerType, backgroundArgb, light): queues
     * the text, its colour, layer, background, size (world units per text unit) and place.
     */
    public int method_27522(class_2561 text, float x, float y, int argb, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int background, int light) {
        StringBuilder segments = new StringBuilder();
        text.method_27658((style, part) -> {
            String described = style.toString();
            segments.append(described.isEmpty() ? "" : "{" + described + "}").append(part);
            return Optional.empty();
        }, class_2583.field_24360);
        Vector3f place = matrix.getTranslation(new Vector3f());
        class_243 camera = Host.cameraPos();
        String line = String.format(java.util.Locale.ROOT,
                "\"%s\" #%08X %s background #%08X size %.4f at %.2f %.2f %.2f", segments, argb,
                layerType == class_6415.field_33994 ? "SEE_THROUGH" : "NORMAL", background,
                matrix.getScale(new Vector3f()).x, camera.field_1352 + place.x, camera.field_1351 + place.y,
                camera.field_1350 + place.z);
        ((class_4597.class_4598) vertexConsumers).queueText(line);
        return (int) x + method_27525(text);
    }

    /** TextLayerType. */
    public enum class_6415 {
        /** NORMAL. */
        field_33993,
        /** SEE_THROUGH. */
        field_33994
    }
}

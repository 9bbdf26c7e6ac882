// Stand-in for the game's Style (class_2583): an immutable colour and formats; null means inherited.
package net.minecraft;

public final class class_2583 {
    /** EMPTY. */
    public static final class_2583 field_24360 = new class_2583(null, new Boolean[5]);

    private static final String[] FORMAT_NAMES = {"obfuscated", "bold", "strikethrough", "underline", "italic"};

    private final class_5251 color;
    /** Obfuscated, bold, strikethrough, underline and italic, in the order of codes k to o. */
    private final Boolean[] formats;

    private class_2583(class_5251 color, Boolean[] formats) {
        this.color = color;
        this.formats = formats;
    }

    /** getColor(), null when unset. */
    public class_5251 method_10973() {
        return color;
    }

    /** withBold(bold). */
    public class_2583 method_10982(Boolean bold) {
        return withFormat(1, bold);
    }

    /** withColor(textColor). */
    public class_2583 method_27703(class_5251 textColor) {
        return new class_2583(textColor, formats);
    }

    /** withColor(formatting): a colour code's colour. */
    public class_2583 method_10977(class_124 formatting) {
        return method_27703(class_5251.method_27717(formatting.rgb));
    }

    /** withFormatting(formatting) for the format codes k to o, which the mods pass it. */
    public class_2583 method_27706(class_124 formatting) {
        return withFormat(formatting.code - 'k', true);
    }

    private class_2583 withFormat(int index, Boolean value) {
        Boolean[] copy = formats.clone();
        copy[index] = value;
        return new class_2583(color, copy);
    }

    /** This style with whatever it leaves unset taken from the parent. */
    public class_2583 withParent(class_2583 parent) {
        Boolean[] merged = formats.clone();
        for (int i = 0; i < merged.length; i++) {
            if (merged[i] == null) {
                merged[i] = parent.formats[i];
            }
        }
        return new class_2583(color != null ? color : parent.color, merged);
    }

    /** The colour as #RRGGBB and the formats that are on, space-separated; empty for none. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(color != null ? String.format("#%06X", color.method_27716()) : "");
        for (int i = 0; i < formats.length; i++) {
            if (Boolean.TRUE.equals(formats[i])) {
                out.append(out.length() > 0 ? " " : "").append(FORMAT_NAMES[i]);
            }
        }
        return out.toString();
    }
}

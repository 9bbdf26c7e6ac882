// Stand-in for the game's Formatting (class_124): the legacy colour and format codes.
package net.minecraft;

public final class class_124 {
    private static final int[] COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
            0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private static final String CODES = "0123456789abcdefklmnor";
    private static final class_124[] ALL = new class_124[CODES.length()];

    static {
        for (int i = 0; i < ALL.length; i++) {
            ALL[i] = new class_124(CODES.charAt(i), i < COLORS.length ? COLORS[i] : -1);
        }
    }

    /** RESET. */
    public static final class_124 field_1070 = method_544('r');

    final char code;
    /** The colour's RGB, or -1 for a format code. */
    final int rgb;

    private class_124(char code, int rgb) {
        this.code = code;
        this.rgb = rgb;
    }

    /** byCode(code), null when the code is unknown. */
    public static class_124 method_544(char code) {
        int index = CODES.indexOf(Character.toLowerCase(code));
        return index < 0 ? null : ALL[index];
    }

    /** isColor(). */
    public boolean method_543() {
        return rgb >= 0;
    }
}

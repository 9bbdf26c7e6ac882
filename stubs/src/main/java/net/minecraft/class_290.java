// Stand-in for the game's VertexFormats (class_290).
package net.minecraft;

public final class class_290 {
    /** POSITION_TEXTURE_COLOR. */
    public static final class_293 field_1575 = new class_293("POSITION_TEXTURE_COLOR");
    /** POSITION_COLOR. */
    public static final class_293 field_1576 = new class_293("POSITION_COLOR");

    private class_290() {
    }
}

// Stand-in for the game's ShaderProgramKeys (class_10142).
package net.minecraft;

public final class class_10142 {
    /** POSITION_COLOR. */
    public static final class_10156 field_53876 = new class_10156();
    /** POSITION_TEX_COLOR. */
    public static final class_10156 field_53880 = new class_10156();

    private class_10142() {
    }
}

// Stand-in for the game's StatusEffects (class_1294): the one effect the mods read.
package net.minecraft;

public final class class_1294 {
    /** BLINDNESS. */
    public static final class_1291 field_5919 = new class_1291();

    private class_1294() {
    }
}

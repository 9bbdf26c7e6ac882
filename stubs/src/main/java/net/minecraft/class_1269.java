// Stand-in for the game's ActionResult (class_1269).
package net.minecraft;

public final class class_1269 {
    /** PASS: lets the action go on. */
    public static final class_1269 field_5811 = new class_1269();

    private class_1269() {
    }
}

// Stand-in for the game's GameRenderer (class_757): the older API's shader program getters.
package net.minecraft;

public final class class_757 {
    private static final class_5944 POSITION_COLOR = new class_5944();
    private static final class_5944 POSITION_TEX_COLOR = new class_5944();

    private class_757() {
    }

    /** getPositionColorProgram(). */
    public static class_5944 method_34540() {
        return POSITION_COLOR;
    }

    /** getPositionTexColorProgram(). */
    public static class_5944 method_34543() {
        return POSITION_TEX_COLOR;
    }
}

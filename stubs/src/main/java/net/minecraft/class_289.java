// Stand-in for the game's Tessellator (class_289).
package net.minecraft;

public final class class_289 {
    private static final class_289 INSTANCE = new class_289();

    private final class_287 buffer = new class_287(class_293.class_5596.field_27382, class_290.field_1576);

    /** getInstance(). */
    public static class_289 method_1348() {
        return INSTANCE;
    }

    /** begin(mode, format): a new batch. */
    public class_287 method_60827(class_293.class_5596 mode, class_293 format) {
        return new class_287(mode, format);
    }

    /** getBuffer(): the older API's one shared buffer. */
    public class_287 method_1349() {
        return buffer;
    }

    /** draw(): the older API's end of the shared buffer's batch. */
    public void method_1350() {
        class_9801 built = buffer.method_60794();
        if (built != null) {
            class_286.method_43433(built);
        }
    }
}

// Stand-in for the game's MinecraftClient (class_310): the player, the world, screens and the task queue.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** player. */
    public class_746 field_1724;
    /** world. */
    public class_638 field_1687;
    /** textRenderer. */
    public final class_327 field_1772 = new class_327();
    public class_437 screen;
    public final List<Runnable> tasks = new ArrayList<>();
    private final class_4599 bufferBuilders = new class_4599();

    /** getInstance(). */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** isPaused(): a screen that is open pauses the game. */
    public boolean method_1493() {
        return screen != null;
    }

    /** execute(task): runs it on the next tick. */
    public void method_18858(Runnable task) {
        tasks.add(task);
    }

    /** setScreen(screen). */
    public void method_1507(class_437 screen) {
        this.screen = screen;
    }

    /** getBufferBuilders(). */
    public class_4599 method_22940() {
        return bufferBuilders;
    }
}

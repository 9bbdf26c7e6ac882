// Stand-in for the game's BufferBuilder (class_287): counts the vertices handed to it.
package net.minecraft;

import org.joml.Matrix4f;

public class class_287 implements class_4588 {
    private class_293.class_5596 mode;
    private class_293 format;
    private int vertices;

    class_287(class_293.class_5596 mode, class_293 format) {
        method_1328(mode, format);
    }

    /** begin(mode, format): the older API's start of a batch. */
    public void method_1328(class_293.class_5596 mode, class_293 format) {
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        return this;
    }

    @Override
    public void method_1344() {
    }

    /** endNullable(): the built batch, or null when no vertex was added. */
    public class_9801 method_60794() {
        class_9801 built = vertices == 0 ? null : new class_9801(mode, format, vertices);
        vertices = 0;
        return built;
    }
}

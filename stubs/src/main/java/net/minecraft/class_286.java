// Stand-in for the game's BufferRenderer (class_286): prints the draw call instead of drawing it.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import standin.Host;

public final class class_286 {
    private class_286() {
    }

    /** drawWithGlobalProgram(buffer). */
    public static void method_43433(class_9801 built) {
        Host.print("draw", built.mode() + " " + built.format() + " " + built.vertices() + " vertices"
                + (built.format() == class_290.field_1575 ? ", texture " + RenderSystem.describeTexture() : "")
                + ", " + RenderSystem.describeBlend());
    }
}

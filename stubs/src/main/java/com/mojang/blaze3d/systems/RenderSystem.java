// Stand-in for blaze3d's RenderSystem: keeps the blend and texture state that the host prints with
// each draw call; the other state calls change nothing, as nothing is drawn.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import net.minecraft.class_10156;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

import org.joml.Matrix4fStack;

public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static boolean blend;
    private static GlStateManager.class_4534 blendDst = GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA;
    private static class_2960 texture;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) {
        // The source factor is ignored and only the destination kept, unlike blaze3d's
        // RenderSystem, which sets both factors.
        blendDst = dst;
    }

    public static void enableDepthTest() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void depthMask(boolean write) {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void setShader(class_10156 program) {
    }

    /** The older API's form: a supplier of the program. */
    public static void setShader(Supplier<class_5944> program) {
    }

    public static void setShaderTexture(int unit, class_2960 id) {
        texture = id;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    /** The bound texture and its size, read from the classpath. */
    public static String describeTexture() {
        if (texture == null) {
            return "none";
        }
        try (InputStream in = RenderSystem.class.getClassLoader().getResourceAsStream(texture.resourcePath())) {
            BufferedImage image = in == null ? null : ImageIO.read(in);
            return texture + (image == null ? " (missing)" : " " + image.getWidth() + "x" + image.getHeight());
        } catch (java.io.IOException e) {
            return texture + " (unreadable)";
        }
    }

    public static String describeBlend() {
        return !blend ? "no blend" : blendDst == GlStateManager.class_4534.ONE ? "additive blend" : "normal blend";
    }
}

package com.dranemex.pgparticles.core;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;

import org.joml.Matrix4fStack;

/**
 * Устанавливает ванильные шейдерные программы для рендер-проходов.
 * {@link #pushIdentityModelView} сбрасывает model-view в identity -
 * всё перемещение уже лежит в позициях вершин.
 */
final class ShaderPrograms {

    private ShaderPrograms() {}

    /** Цвет вершины × цвет шейдера, без текстуры. */
    static void setPositionColor() {
        RenderSystem.setShader(class_10142.field_53876);
    }

    /** Цвет вершины × RGBA сэмпл с текстуры на текстурном юните 0. */
    static void setPositionTexColor() {
        // The caller must bind the texture on unit 0 before drawing.
        RenderSystem.setShader(class_10142.field_53880);
    }

    /**
     * Push comes before identity, so popModelView restores the caller's matrix. Every push needs
     * exactly one pop.
     */
    static void pushIdentityModelView() {
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        modelView.identity();
    }

    static void popModelView() {
        RenderSystem.getModelViewStack().popMatrix();
    }
}

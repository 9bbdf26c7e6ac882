// Stand-in for Fabric API's WorldRenderContext: what a world-render listener is handed.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_9779;

import org.joml.Matrix4f;

public interface WorldRenderContext {
    class_4184 camera();

    Matrix4f positionMatrix();

    class_9779 tickCounter();

    /** The older API's matrix stack. */
    class_4587 matrixStack();

    /** The older API's tick delta. */
    float tickDelta();
}

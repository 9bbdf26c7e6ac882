// Stand-in for the game's VertexConsumer (class_4588): receives the vertices of a draw.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    /** vertex(matrix, x, y, z): starts a vertex. */
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

    /** texture(u, v). */
    class_4588 method_22913(float u, float v);

    /** color(red, green, blue, alpha). */
    class_4588 method_22915(float red, float green, float blue, float alpha);

    /** next(): the older API's end of a vertex. */
    void method_1344();
}

// Stand-in for the game's MatrixStack (class_4587): a stack of position matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    /** push(). */
    public void method_22903() {
        stack.push(new class_4665(new Matrix4f(stack.peek().matrix)));
    }

    /** pop(). */
    public void method_22909() {
        stack.pop();
    }

    /** translate(x, y, z). */
    public void method_46416(float x, float y, float z) {
        stack.peek().matrix.translate(x, y, z);
    }

    /** multiply(rotation). */
    public void method_22907(Quaternionf rotation) {
        stack.peek().matrix.rotate(rotation);
    }

    /** scale(x, y, z). */
    public void method_22905(float x, float y, float z) {
        stack.peek().matrix.scale(x, y, z);
    }

    /** multiplyPositionMatrix(matrix). */
    public void method_34425(Matrix4f matrix) {
        stack.peek().matrix.mul(matrix);
    }

    /** peek(). */
    public class_4665 method_23760() {
        return stack.peek();
    }

    /** Entry: one level of the stack. */
    public static final class class_4665 {
        private final Matrix4f matrix;

        class_4665(Matrix4f matrix) {
            this.matrix = matrix;
        }

        /** getPositionMatrix(). */
        public Matrix4f method_23761() {
            return matrix;
        }
    }
}

// Stand-in for Minecraft's MatrixStack (intermediary class_4587), on JOML: a stack of position and
// normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.add(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** translate */
    public void method_22904(double x, double y, double z) {
        stack.getLast().method_23761().translate((float) x, (float) y, (float) z);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.getLast();
        e.method_23761().scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) e.method_23762().scale(-1.0F);
        } else {
            // Minecraft also multiplies these three factors by the inverse cube root of their
            // product, which keeps the normal matrix's scale steady; this stub leaves that step
            // out.
            e.method_23762().scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    /** multiply: rotates by a quaternion. */
    public void method_22907(Quaternionf rotation) {
        class_4665 e = stack.getLast();
        e.method_23761().rotate(rotation);
        e.method_23762().rotate(rotation);
    }

    /** push */
    public void method_22903() {
        class_4665 e = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(e.method_23761()), new Matrix3f(e.method_23762())));
    }

    /** pop */
    public void method_22909() {
        stack.removeLast();
    }

    /** peek */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** Entry (intermediary class_4587$class_4665): the position and normal matrices. */
    public static final class class_4665 {
        private final Matrix4f position;
        private final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        public Matrix4f method_23761() { return position; } // getPositionMatrix

        public Matrix3f method_23762() { return normal; } // getNormalMatrix
    }
}

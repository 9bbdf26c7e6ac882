// Stand-in for the game's BlockState (class_2680): a block is either solid or air.
package net.minecraft;

public final class class_2680 {
    public static final class_2680 SOLID = new class_2680(new class_265(false));
    public static final class_2680 AIR = new class_2680(new class_265(true));

    private final class_265 shape;

    private class_2680(class_265 shape) {
        this.shape = shape;
    }

    /** getCollisionShape(world, pos): a full cube for solid blocks, an empty shape for air. */
    public class_265 method_26220(class_1937 world, class_2338 pos) {
        return shape;
    }
}

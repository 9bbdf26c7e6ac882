// Stand-in for the game's VoxelShape (class_265): only whether it is empty.
package net.minecraft;

public final class class_265 {
    private final boolean empty;

    class_265(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty(). */
    public boolean method_1110() {
        return empty;
    }
}

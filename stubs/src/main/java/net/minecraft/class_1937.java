// Stand-in for the game's World (class_1937).
package net.minecraft;

public abstract class class_1937 {
    /** isClient(): every world of the stand-in is the client's. */
    public boolean method_8608() {
        return true;
    }
}

// Stand-in for the game's ClientPlayerEntity (class_746): the local player.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(int id, float health, double x, double y, double z) {
        super(id, health, x, y, z);
    }
}

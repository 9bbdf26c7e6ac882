// Stand-in for the game's Entity (class_1297): position, size and the movement state the mods read.
package net.minecraft;

public class class_1297 {
    private final int id;
    public double x;
    public double y;
    public double z;
    public boolean onGround = true;
    public boolean spectator;
    public boolean touchingWater;
    public boolean riding;
    public boolean sprinting;
    /** fallDistance. */
    public float field_6017;

    public class_1297(int id, double x, double y, double z) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getId(). */
    public int method_5628() {
        return id;
    }

    /** getX(). */
    public double method_23317() {
        return x;
    }

    /** getEyeY(): every entity here is 1.8 high with its eyes at 1.62. */
    public double method_23320() {
        return y + 1.62;
    }

    /** getZ(). */
    public double method_23321() {
        return z;
    }

    /** getWidth(). */
    public float method_17681() {
        return 0.6F;
    }

    /** getPos(). */
    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    /** squaredDistanceTo(other). */
    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isSpectator(). */
    public boolean method_7325() {
        return spectator;
    }

    /** isOnGround(). */
    public boolean method_24828() {
        return onGround;
    }

    /** isTouchingWater(). */
    public boolean method_5799() {
        return touchingWater;
    }

    /** hasVehicle(). */
    public boolean method_5765() {
        return riding;
    }

    /** isSprinting(). */
    public boolean method_5624() {
        return sprinting;
    }
}

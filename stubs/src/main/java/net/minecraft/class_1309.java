// Stand-in for the game's LivingEntity (class_1309): health, absorption and status effects.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1309 extends class_1297 {
    public final float maxHealth;
    public float health;
    public float absorption;
    public boolean climbing;
    public final Set<class_1291> effects = new HashSet<>();

    public class_1309(int id, float health, double x, double y, double z) {
        super(id, x, y, z);
        this.maxHealth = health;
        this.health = health;
    }

    /** getHealth(). */
    public float method_6032() {
        return health;
    }

    /** getAbsorptionAmount(). */
    public float method_6067() {
        return absorption;
    }

    /** isAlive(): alive while it has health. */
    public boolean method_5805() {
        return health > 0.0F;
    }

    /** isClimbing(). */
    public boolean method_6101() {
        return climbing;
    }

    /** hasStatusEffect(effect). */
    public boolean method_6059(class_1291 effect) {
        return effects.contains(effect);
    }
}

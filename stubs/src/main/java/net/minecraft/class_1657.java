// Stand-in for the game's PlayerEntity (class_1657): the attack cooldown and messages.
package net.minecraft;

import standin.Host;

public class class_1657 extends class_1309 {
    /** Ticks since the last attack; a full swing takes 5 ticks. */
    public int ticksSinceAttack = 100;

    public class_1657(int id, float health, double x, double y, double z) {
        super(id, health, x, y, z);
    }

    /** getAttackCooldownProgress(baseTime), 0 right after an attack and 1 when fully charged. */
    public float method_7261(float baseTime) {
        return class_3532.method_15363((ticksSinceAttack + baseTime) / 5.0F, 0.0F, 1.0F);
    }

    /** sendMessage(text, actionBar). */
    public void method_7353(class_2561 message, boolean actionBar) {
        Host.print(actionBar ? "actionbar" : "chat", Host.plain(message));
    }
}

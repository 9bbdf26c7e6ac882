package com.dranemex.combatfeedback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Watches surrounding living entities, diffs their health/absorption once per
 * client tick, and spawns floating combat numbers.
 *
 * Critical hits are only checked for the local player's own attacks, so hits
 * by other players never show the crit treatment.
 */
public final class DamageTracker {
    private DamageTracker() {
    }

    private static final Map<Integer, Float> LAST_HEALTH = new HashMap<>();
    private static final Map<Integer, Long> PENDING_CRITS = new HashMap<>();
    private static final long CRIT_WINDOW_TICKS = 5;

    private static final Set<Integer> SEEN = new HashSet<>();
    private static long tick;

    public static void onLocalAttack(class_1657 player, class_1297 target) {
        boolean crit = player.method_7261(0.5F) > 0.9F
                && player.field_6017 > 0.0F
                && !player.method_24828()
                && !player.method_6101()
                && !player.method_5799()
                && !player.method_6059(class_1294.field_5919)
                && !player.method_5765()
                && !player.method_5624();
        if (crit) {
            PENDING_CRITS.put(target.method_5628(), tick);
        }
    }

    public static void tick(class_310 client) {
        class_638 world = client.field_1687;
        if (world == null || client.field_1724 == null) {
            if (!LAST_HEALTH.isEmpty()) {
                LAST_HEALTH.clear();
                PENDING_CRITS.clear();
            }
            return;
        }
        tick++;

        CombatFeedbackConfig cfg = CombatFeedbackConfig.get();
        double maxDistSq = (double) cfg.maxTrackDistance * cfg.maxTrackDistance;
        SEEN.clear();

        for (class_1297 entity : world.method_18112()) {
            if (!(entity instanceof class_1309 living) || entity.method_7325()) {
                continue;
            }
            if (living == client.field_1724 && !cfg.showOwnDamage) {
                continue;
            }
            if (living.method_5858(client.field_1724) > maxDistSq) {
                continue;
            }
            int id = living.method_5628();
            SEEN.add(id);
            float now = living.method_6032() + living.method_6067();
            // put returns the old value, so an entity's first sighting gives null and spawns
            // nothing. The baseline is stored even while disabled, so turning the feature on
            // doesn't make a burst of numbers. An unchanged value spawns nothing either, even with
            // a minimum of 0.
            Float prev = LAST_HEALTH.put(id, now);
            if (prev == null || !cfg.enabled || prev == now) {
                continue;
            }
            float delta = now - prev;
            // The threshold applies both ways. With a minimum of 1, going from 20 to 17 gives a
            // delta of -3, shown as 3.
            if (delta <= -cfg.minAmountToShow) {
                boolean crit = consumeCrit(id);
                DamageIndicators.spawnDamage(living, -delta, crit);
            } else if (delta >= cfg.minAmountToShow && cfg.showHealing && living.method_5805()) {
                DamageIndicators.spawnHeal(living, delta);
            }
        }

        // Entities out of range or gone lose their baseline, so a returning one starts fresh
        // instead of diffing a stale value.
        LAST_HEALTH.keySet().retainAll(SEEN);
        PENDING_CRITS.values().removeIf(t -> tick - t > CRIT_WINDOW_TICKS);
    }

    private static boolean consumeCrit(int entityId) {
        Long marked = PENDING_CRITS.remove(entityId);
        // Rechecked here because the sweep below runs after the loop: a crit marked at tick 10
        // survives through 15 and can be consumed then, but not on tick 16.
        return marked != null && tick - marked <= CRIT_WINDOW_TICKS;
    }
}

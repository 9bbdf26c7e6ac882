/*
 * Checks the smaller rules under CombatFeedback's output: colour parsing, number formatting, fade
 * timing, what makes a hit critical, how long a jump marks a crit, and when recorded health is
 * dropped. Tests share CombatGame's game and reset, and set the player object's flags, effects and
 * position directly.
 */
package com.dranemex.combatfeedback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1294;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The rules CombatFeedback's jobs rest on. */
class CombatRulesTest extends CombatGame {
    /**
     * CombatGame's reset does not touch this player, so a test that changes its fields must put
     * them back.
     */
    private final class_746 player = class_310.method_1551().field_1724;

    @Test
    void colourParsersFallBackAndKeepTheirBits() {
        assertEquals(0xFF5540, CombatFeedbackConfig.parseRgb("#FF5540", 1));
        // Eight digits lose their top byte and only the 24 colour bits are kept; a bad or null
        // text gives the fallback.
        assertEquals(0xFF5540, CombatFeedbackConfig.parseRgb("80FF5540", 1));
        assertEquals(7, CombatFeedbackConfig.parseRgb("#nothex", 7));
        assertEquals(7, CombatFeedbackConfig.parseRgb(null, 7));
        // 0x80000000 is a negative int; all 32 bits are kept, and six digits give alpha 0.
        assertEquals(0x80000000, CombatFeedbackConfig.parseArgb("#80000000"));
        assertEquals(0x00FF5540, CombatFeedbackConfig.parseArgb("FF5540"));
        assertEquals(0, CombatFeedbackConfig.parseArgb("#xyz"));
    }

    @Test
    void amountsShowOneDecimalOnlyOffWholeNumbers() {
        int a = spawn(3);
        int b = spawn(-3);
        Host.run("attack " + a + " 3.03", "attack " + b + " 3.5", "tick 2");
        // 3.03 prints as 3 and 3.5 as 3.5: a decimal shows only when one decimal place is not
        // zero.
        assertTrue(numbers().matches("\"3\" .*\n\"3\\.5\" .*\n"));
        configure("{\"showDecimals\": false, \"showMinusSign\": true}");
        Host.run("attack " + a + " 3.5", "tick 2");
        // With decimals off 3.5 rounds up to 4, and the minus sign goes in front.
        assertTrue(numbers().startsWith("\"-4\" "));
    }

    @Test
    void fadeLimitsKeepTheTracksValid() {
        int id = spawn(3);
        configure("{\"fadeInPortion\": 0.9, \"fadeOutStart\": 0.1, \"lifetimeTicks\": 20}");
        // Fade-in progress 0.1 over 0.4 is 0.25; QUAD_IN_OUT(0.25) = 2 × 0.25² = 0.125, and 0.125
        // × 255 = 31.9 truncates to 31, hex 1F.
        Host.run("attack " + id + " 5", "tick");
        // Progress 0.1 of a fade-in clamped to 0.4 gives alpha 0.125 with QUAD_IN_OUT.
        assertTrue(numbers().startsWith("\"5\" #1FFFD4CF"));
        // The fade-out runs from 0.45 to 1, so 0.7 is 0.25 / 0.55 ≈ 0.4545 through; 1 −
        // QUAD_IN_OUT(0.4545) ≈ 0.587, and × 255 truncates to 149, hex 95.
        Host.run("tick 12");
        // Progress 0.7: the fade-out began at 0.45, fade-in + 0.05, and is 45% through.
        assertTrue(numbers().startsWith("\"5\" #95FFD4CF"), numbers());
    }

    @Test
    void eachCritConditionIsNeeded() {
        int id = spawn(3);
        // Each entry breaks one condition of a jump crit: sprinting, in water, climbing, riding,
        // having effect field_5919, on the ground, or field_6017 at 0.
        List<Consumer<class_746>> spoilers = List.of(
                p -> p.sprinting = true, p -> p.touchingWater = true, p -> p.climbing = true,
                p -> p.riding = true, p -> p.effects.add(class_1294.field_5919), p -> p.onGround = true,
                p -> p.field_6017 = 0);
        for (Consumer<class_746> spoil : spoilers) {
            // Six ticks outlast any earlier five-tick crit mark before the next jump.
            Host.run("tick 6", "jump");
            spoil.accept(player);
            Host.run("attack " + id + " 1", "tick");
            assertFalse(numbers().contains("{bold}"));
            player.sprinting = player.touchingWater = player.climbing = player.riding = false;
            player.effects.clear();
        }
    }

    @Test
    void critMarkLastsFiveTicks() {
        int id = spawn(3);
        // A 0 hit right after the jump starts the mark, and four ticks later a real hit is still
        // bold.
        Host.run("jump", "attack " + id + " 0", "tick 4", "attack " + id + " 2", "tick");
        assertTrue(numbers().contains("{bold}2"));
        // After five ticks the mark has run out.
        Host.run("tick 6", "/pgparticles clear", "jump", "attack " + id + " 0", "tick 5", "attack " + id + " 2", "tick");
        assertFalse(numbers().contains("{bold}"));
    }

    @Test
    void baselineIsDroppedOutOfRangeAndWithoutWorld() {
        int id = spawn(3);
        player.x = 100;
        // At x 100 the target is out of range and its recorded health is dropped; back in range,
        // its lowered health is the new start, so the hit never shows.
        Host.run("tick", "attack " + id + " 3", "tick");
        player.x = 0;
        Host.run("tick");
        assertEquals("", numbers());
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        client.field_1687 = null;
        // A tick with no world drops all recorded health, so the first hit after the world returns
        // only records health again and the second one shows.
        Host.run("tick");
        client.field_1687 = world;
        Host.run("attack " + id + " 3", "tick 2");
        assertEquals("", numbers());
        Host.run("attack " + id + " 3", "tick");
        assertTrue(numbers().startsWith("\"3\""));
    }
}

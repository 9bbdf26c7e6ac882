/*
 * Drives CombatFeedback end to end through Host commands and checks the chat, action-bar, screen
 * and drawn-text lines it prints. Each test shares the one game CombatGame starts. It spawns
 * 20-health targets with spawn, queues attacks or heals, and advances ticks before numbers reads
 * the texts of the next frame. Colours are ARGB hex and the last figure is the drawn text size.
 * After each test CombatGame runs six ticks and reloads an empty settings object.
 */
package com.dranemex.combatfeedback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import standin.Host;

/** CombatFeedback's jobs, played through the stand-in game with PrettyGoodParticles drawing. */
class CombatFeedbackGameTest extends CombatGame {
    @Test
    void startWritesDefaultsAndRegistersCommand() {
        // startOutput comes from the single start in CombatGame, so this line is there whichever
        // test runs first.
        assertTrue(startOutput.contains("CombatFeedback initialized (toggle key: K)"));
        // The second argument prints the whole file when the check fails.
        assertTrue(fileText().contains("\"lifetimeTicks\": 32"), fileText());
        assertEquals("[chat] Damage numbers enabled\n", Host.run("/combatfeedback status"));
    }

    @Test
    void damageNumbersGrowAndRedden() {
        // The targets sit three blocks on either side of the player, well inside the range that
        // hides the one at x 60 below; the expected lines follow the order of the attacks.
        int small = spawn(3);
        int big = spawn(-3);
        Host.run("attack " + small + " 2.5", "attack " + big + " 15", "tick 2");
        // The bigger hit draws larger (0.0358 against 0.0265), and its colour moves from
        // near-white FFE9E7 toward red FF7F6F.
        assertEquals("\"2.5\" #FFFFE9E7 0.0265\n\"15\" #FFFF7F6F 0.0358\n", numbers());
    }

    @Test
    void tinyFarAndOwnDamageShowNothing() {
        int near = spawn(3);
        int far = spawn(60);
        // 0.04 falls under the minimum amount and the target at x 60 is out of range. Id 1 is the
        // player, as the showOwnDamage case below shows, so its own hit is skipped by default.
        Host.run("attack " + near + " 0.04", "attack " + far + " 5", "attack 1 3", "tick 2");
        assertEquals("", numbers());
        // A minimum of 0 still shows nothing for health that has not changed.
        configure("{\"minAmountToShow\": 0}");
        Host.run("tick 2");
        assertEquals("", numbers());
        // The player's health is first watched on the tick after the switch.
        configure("{\"showOwnDamage\": true}");
        Host.run("tick", "attack 1 3", "tick 2");
        assertEquals("\"3\" #FFFFE5E2 0.0269\n", numbers());
    }

    @Test
    void jumpAttackIsCriticalUnlessTheSwingIsUncharged() {
        int first = spawn(3);
        int second = spawn(-3);
        // Both hits follow one jump, but only the first is bold, gold FFAA00 and larger (0.0373
        // against 0.0276); the second comes at once and, as the test name says, counts as an
        // uncharged swing.
        Host.run("jump", "attack " + first + " 4", "attack " + second + " 4", "tick 2");
        assertEquals("\"{bold}4\" #FFFFAA00 0.0373\n\"4\" #FFFFDDD8 0.0276\n", numbers());
    }

    @Test
    void healShowsPlusInHealColourUnlessHealingIsOff() {
        int id = spawn(3);
        // The tick after the hit records the lowered health and the clear removes its number, so
        // only the heal's green +3 is left to draw.
        Host.run("attack " + id + " 10", "tick", "/pgparticles clear", "heal " + id + " 3", "tick 2");
        assertEquals("\"+3\" #FF55FF55 0.0247\n", numbers());
        configure("{\"showHealing\": false}");
        Host.run("heal " + id + " 3", "tick 2");
        assertEquals("", numbers());
    }

    @Test
    void toggleKeyFlipsSavesAndHidesWithoutBurst() {
        int id = spawn(3);
        // Both the lower-case and the upper-case key toggle; the state is written to the file
        // straight away.
        assertEquals("[actionbar] Damage numbers disabled\n", Host.run("key k", "tick"));
        assertTrue(fileText().contains("\"enabled\": false"));
        Host.run("attack " + id + " 4", "tick 2");
        assertEquals("", numbers());
        assertEquals("[actionbar] Damage numbers enabled\n", Host.run("key K", "tick"));
        // The hit taken while disabled is not replayed once numbers come back: the extra tick
        // still draws nothing.
        Host.run("tick");
        assertEquals("", numbers());
    }

    @Test
    void toggleStatusAndReloadCommands() {
        // The toggle answers on the action bar and status answers in chat.
        assertEquals("[actionbar] Damage numbers disabled\n", Host.run("/combatfeedback toggle"));
        assertEquals("[chat] Damage numbers disabled\n", Host.run("/combatfeedback status"));
        int id = spawn(3);
        // configure returns all that Host printed for the reload and the clear, the reload line
        // first.
        assertTrue(configure("{\"damageColor\": \"#0000FF\", \"colorByDamage\": false, \"popAnimation\": false}")
                .startsWith("[chat] CombatFeedback config reloaded\n"));
        Host.run("attack " + id + " 5", "tick 2");
        // With colorByDamage off the configured blue is used as is, and without popAnimation the 5
        // draws at 0.0259, against 0.0284 with the defaults further down.
        assertEquals("\"5\" #FF0000FF 0.0259\n", numbers());
        // An unreadable file gives the defaults and is kept for the user to mend.
        String typo = "{\"textSize\": 2.0, \"lifetimeTicks\": 40.5}";
        // The non-whole lifetimeTicks rejects the whole file, so textSize 2.0 is not applied
        // either and the 5 draws at the default size 0.0284.
        configure(typo);
        assertEquals(typo, fileText());
        Host.run("attack " + id + " 5", "tick 2");
        assertEquals("\"5\" #FFFFD4CF 0.0284\n", numbers());
        // A partial file is read and written back with the missing keys filled in, lifetimeTicks
        // 32 among them.
        configure("{\"textSize\": 2.0}");
        assertTrue(fileText().contains("\"textSize\": 2.0") && fileText().contains("\"lifetimeTicks\": 32"));
        // Unlike the rejected text above, an empty file is overwritten, and with the settings last
        // loaded rather than the defaults, since textSize 2.0 survives.
        configure("");
        assertTrue(fileText().contains("\"textSize\": 2.0"), fileText());
    }

    @Test
    void settingsScreenEditsOnlyOnSave() {
        Host.run("/combatfeedback config");
        // The command opens the screen only on the next tick, so none is shown before it.
        assertEquals("[screen] none\n", Host.run("screen"));
        Host.run("tick");
        String screen = Host.run("screen");
        assertTrue(screen.startsWith("[screen] CombatFeedback Settings\n[screen] == General\n"), screen);
        // The screen has four sections, each headed by a line that begins with "[screen] == ".
        assertEquals(4, screen.split("\\[screen\\] == ", -1).length - 1);
        // An edit is held on the screen and marked unsaved; 99 is held to 10.0.
        assertEquals("[screen] 4. Minimum amount: 10.0 (unsaved)\n", Host.run("set 4 99"));
        assertEquals("[screen] 4. Minimum amount: 0.35 (unsaved)\n", Host.run("set 4 0.33"));
        // Field 9 refuses an eight-digit colour, while field 21 takes #80FF0000 below.
        assertTrue(Host.run("set 9 #12345678").startsWith("[error]"));
        Host.run("set 26 false", "set 9 #0000FF", "set 10 false", "set 21 #80FF0000");
        Host.run("close");
        // Closing without save drops every edit, so the file still holds popAnimation true.
        assertTrue(fileText().contains("\"popAnimation\": true"));
        Host.run("/combatfeedback config", "tick", "set 26 false", "set 9 #0000FF", "set 10 false", "set 21 #80FF0000");
        assertEquals("[screen] saved\n", Host.run("save"));
        assertTrue(fileText().contains("\"backgroundColor\": \"#80FF0000\""), fileText());
        int id = spawn(3);
        Host.run("close", "attack " + id + " 5", "tick 2");
        // Blue, no colour by damage and the 0.0259 size of a hit with no pop animation show that
        // the saved edits took effect.
        assertTrue(Host.run("frame").contains("\"5\" #FF0000FF NORMAL background #00000000 size 0.0259"));
    }

    @Test
    void modMenuOpensTheScreenOverTheCurrentOne() {
        // The settings screen opens at once over the game menu, with no tick; closing it returns
        // to that menu.
        Host.run("pause", "menu combatfeedback");
        assertTrue(Host.run("screen").startsWith("[screen] CombatFeedback Settings\n"));
        assertEquals("[screen] Game Menu\n", Host.run("close", "screen"));
        // A second pause undoes the first.
        Host.run("pause");
    }
}

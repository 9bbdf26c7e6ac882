// Stand-in for the game's StatusEffect (class_1291): only its identity.
package net.minecraft;

public final class class_1291 {
}

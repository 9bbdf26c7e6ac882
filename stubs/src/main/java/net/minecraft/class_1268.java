// Stand-in for the game's Hand (class_1268): a type of the attack callback only.
package net.minecraft;

public enum class_1268 {
    MAIN_HAND
}

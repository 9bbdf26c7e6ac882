// Stand-in for the game's EntityHitResult (class_3966): a type of the attack callback only.
package net.minecraft;

public class class_3966 {
}

// Stand-in for the game's CommandRegistryAccess (class_7157): handed to command registration only.
package net.minecraft;

public final class class_7157 {
}

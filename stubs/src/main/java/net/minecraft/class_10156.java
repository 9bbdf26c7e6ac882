// Stand-in for the game's ShaderProgramKey (class_10156).
package net.minecraft;

public final class class_10156 {
}

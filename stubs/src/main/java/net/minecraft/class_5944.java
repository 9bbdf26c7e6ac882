// Stand-in for the game's ShaderProgram (class_5944), as the older API hands it to RenderSystem.
package net.minecraft;

public final class class_5944 {
}

// Stand-in for the game's RenderTickCounter (class_9779).
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    /** getTickDelta(ignoreFreeze). */
    float method_60637(boolean ignoreFreeze);
}

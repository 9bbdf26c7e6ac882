// Stand-in for Fabric API's KeyBindingHelper.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /** The binding already listens to its key; this hands it back. */
    public static class_304 registerKeyBinding(class_304 binding) {
        return binding;
    }
}

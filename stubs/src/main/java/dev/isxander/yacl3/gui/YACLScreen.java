// Stand-in for YACL's config screen: holds the config and the screen it returns to.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.YetAnotherConfigLib;

import net.minecraft.class_437;

public class YACLScreen extends class_437 {
    private final YetAnotherConfigLib config;
    private final class_437 parent;

    public YACLScreen(YetAnotherConfigLib config, class_437 parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
    }

    public YetAnotherConfigLib config() {
        return config;
    }

    public class_437 parent() {
        return parent;
    }
}

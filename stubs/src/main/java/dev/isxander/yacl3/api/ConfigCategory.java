// Stand-in for YACL's ConfigCategory: a named group of options.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

public final class ConfigCategory {
    private final class_2561 name;
    private final List<Option<?>> options;

    private ConfigCategory(class_2561 name, List<Option<?>> options) {
        this.name = name;
        this.options = options;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public class_2561 name() {
        return name;
    }

    public List<Option<?>> options() {
        return options;
    }

    public static final class Builder {
        private class_2561 name;
        private final List<Option<?>> options = new ArrayList<>();

        public Builder name(class_2561 name) {
            this.name = name;
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        /**
         * This build takes a null name, where YACL's builder refuses to build a category without
         * one.
         */
        public ConfigCategory build() {
            return new ConfigCategory(name, options);
        }
    }
}

// Stand-in for YACL's Option: a named value behind a binding, edited through its controller; a
// change stays pending until the screen is saved.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.function.Function;

import net.minecraft.class_2561;

public final class Option<T> {
    private final class_2561 name;
    private final OptionDescription description;
    private final Binding<T> binding;
    private ControllerBuilder<T> controller;
    private T pending;

    private Option(class_2561 name, OptionDescription description, Binding<T> binding) {
        this.name = name;
        this.description = description;
        this.binding = binding;
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public class_2561 name() {
        return name;
    }

    public OptionDescription description() {
        return description;
    }

    /** The value as the screen shows it: the pending one, or else the bound one. */
    public String describeValue() {
        return controller.format(pending != null ? pending : binding.getValue());
    }

    /** Reads the text through the controller and keeps it pending; bad text throws. */
    public void requestSet(String text) {
        pending = controller.parse(text);
    }

    /** Writes a pending value through the binding. */
    public void applyValue() {
        if (pending != null) {
            binding.setValue(pending);
            pending = null;
        }
    }

    public static final class Builder<T> {
        private class_2561 name;
        private OptionDescription description;
        private Binding<T> binding;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(class_2561 name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder<T> binding(Binding<T> binding) {
            this.binding = binding;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() {
            Option<T> option = new Option<>(name, description, binding);
            option.controller = controller.apply(option);
            return option;
        }
    }
}

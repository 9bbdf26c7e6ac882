// Stand-in for YACL's Binding: where an option's value is read from and written to.
package dev.isxander.yacl3.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

public interface Binding<T> {
    T getValue();

    void setValue(T value);

    /** The default is for a reset button, which the stand-in has not. */
    static <T> Binding<T> generic(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
        return new Binding<>() {
            @Override
            public T getValue() {
                return getter.get();
            }

            @Override
            public void setValue(T value) {
                setter.accept(value);
            }
        };
    }
}

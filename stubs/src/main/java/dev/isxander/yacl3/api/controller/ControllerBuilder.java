// Stand-in for YACL's ControllerBuilder: reads and writes an option's value as text.
package dev.isxander.yacl3.api.controller;

public interface ControllerBuilder<T> {
    /** The value the text stands for; text that is not one throws IllegalArgumentException. */
    T parse(String text);

    default String format(T value) {
        return String.valueOf(value);
    }
}

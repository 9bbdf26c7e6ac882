// Stand-in for the game's Text (class_2561): literal, translatable and empty texts, visited by style.
package net.minecraft;

import java.util.Optional;

public interface class_2561 {
    /** literal(string). */
    static class_5250 method_43470(String string) {
        return new class_5250(string, null);
    }

    /** translatable(key). */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    /** empty(). */
    static class_5250 method_43473() {
        return new class_5250("", null);
    }

    /** visit(visitor, parentStyle): each segment with its style merged over the parent's. */
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    /** StyledVisitor: receives each segment; a present result stops the visit. */
    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String segment);
    }
}

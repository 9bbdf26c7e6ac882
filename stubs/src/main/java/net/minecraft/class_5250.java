// Stand-in for the game's MutableText (class_5250): content, style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_5250 implements class_2561 {
    /** Translations by key, filled by the host from the mods' en_us.json files. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String literal;
    private final String key;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    /** append(text). */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** setStyle(style). */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    @Override
    public <T> Optional<T> method_27658(class_2561.class_5246<T> visitor, class_2583 parent) {
        class_2583 merged = style.withParent(parent);
        // Unlike the game's translatable text, the translation is used as it stands: no format
        // placeholders in it are parsed or filled.
        String content = key != null ? LANGUAGE.getOrDefault(key, key) : literal;
        if (!content.isEmpty()) {
            Optional<T> result = visitor.accept(merged, content);
            if (result.isPresent()) {
                return result;
            }
        }
        for (class_2561 sibling : siblings) {
            Optional<T> result = sibling.method_27658(visitor, merged);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }
}

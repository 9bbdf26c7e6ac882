// Stand-in for the game's VertexFormat (class_293) and its DrawMode (class_5596).
package net.minecraft;

public final class class_293 {
    private final String name;

    class_293(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum class_5596 {
        /** QUADS. */
        field_27382("QUADS"),
        /** TRIANGLES. */
        field_27379("TRIANGLES"),
        /** DEBUG_LINES: two vertices a segment. */
        field_29344("DEBUG_LINES");

        private final String label;

        class_5596(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}

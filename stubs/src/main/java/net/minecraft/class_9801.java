// Stand-in for the game's BuiltBuffer (class_9801): a finished batch of vertices.
package net.minecraft;

public record class_9801(class_293.class_5596 mode, class_293 format, int vertices) {
}

// Stand-in for the game's EntityHitResult (class_3966): a type of the attack callback only.
package net.minecraft;

public class class_3966 {
    public final class_1297 entity;

    public class_3966(class_1297 entity) {
        this.entity = entity;
    }
}

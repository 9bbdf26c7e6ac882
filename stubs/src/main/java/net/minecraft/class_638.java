// Stand-in for the game's ClientWorld (class_638): every block below y=64 is solid, the rest air.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    public final List<class_1297> entities = new ArrayList<>();

    /** getEntities(). */
    public Iterable<class_1297> method_18112() {
        return entities;
    }

    /** getBlockState(pos). */
    public class_2680 method_8320(class_2338 pos) {
        return pos.y < 64 ? class_2680.SOLID : class_2680.AIR;
    }
}

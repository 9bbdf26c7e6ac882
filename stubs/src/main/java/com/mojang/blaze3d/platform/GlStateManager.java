// Stand-in for blaze3d's GlStateManager: only the blend factors the mods name.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {
    }

    /** SrcFactor. */
    public enum class_4535 {
        SRC_ALPHA
    }

    /** DstFactor. */
    public enum class_4534 {
        ONE,
        ONE_MINUS_SRC_ALPHA
    }
}

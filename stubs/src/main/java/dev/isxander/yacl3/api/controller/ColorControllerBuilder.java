// Stand-in for YACL's ColorControllerBuilder: colours written #RRGGBB, or #AARRGGBB with alpha.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.awt.Color;

public final class ColorControllerBuilder implements ControllerBuilder<Color> {
    private boolean allowAlpha;

    public static ColorControllerBuilder create(Option<Color> option) {
        return new ColorControllerBuilder();
    }

    public ColorControllerBuilder allowAlpha(boolean allowAlpha) {
        this.allowAlpha = allowAlpha;
        return this;
    }

    @Override
    public Color parse(String text) {
        String digits = text.startsWith("#") ? text.substring(1) : text;
        if (!digits.matches("[0-9A-Fa-f]{6}") && !(allowAlpha && digits.matches("[0-9A-Fa-f]{8}"))) {
            throw new IllegalArgumentException("Expected " + (allowAlpha ? "#RRGGBB or #AARRGGBB" : "#RRGGBB") + ", got " + text);
        }
        long value = Long.parseLong(digits, 16);
        return new Color((int) (digits.length() == 6 ? value | 0xFF000000L : value), true);
    }

    @Override
    public String format(Color value) {
        return allowAlpha ? String.format("#%08X", value.getRGB()) : String.format("#%06X", value.getRGB() & 0xFFFFFF);
    }
}

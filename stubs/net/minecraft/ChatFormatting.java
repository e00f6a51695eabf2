// Stand-in for Minecraft's ChatFormatting: only the colours MowLib (and the stand-in's effect categories) name.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    DARK_GREEN(0x00AA00),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    BLUE(0x5555FF),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF),
    WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

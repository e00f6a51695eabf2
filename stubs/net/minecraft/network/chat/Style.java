// Stand-in for Minecraft's Style: only the colour, which is all MowLib sets or reads.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final @Nullable TextColor color;

    private Style(@Nullable TextColor color) {
        this.color = color;
    }

    public @Nullable TextColor getColor() {
        return color;
    }

    public boolean isEmpty() {
        return color == null;
    }

    public Style withColor(@Nullable TextColor color) {
        return new Style(color);
    }

    public Style withColor(int rgb) {
        return new Style(TextColor.fromRgb(rgb));
    }

    /**
     * Here every format only replaces the colour, through fromLegacyFormat. Minecraft's
     * applyFormat sets bold, italic and the like for those formats, and RESET gives the empty
     * style.
     */
    public Style applyFormat(ChatFormatting format) {
        return new Style(TextColor.fromLegacyFormat(format));
    }

    /** This style over a parent: what this leaves unset is inherited. */
    public Style applyTo(Style parent) {
        return color != null ? this : parent;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && Objects.equals(color, other.color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + "}";
    }
}

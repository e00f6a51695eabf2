// Stand-in for Minecraft's TextColor: only what MowLib calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/** An RGB text colour; the named ones come from a ChatFormatting colour. Equal by value. */
public final class TextColor {
    private final int value;
    private final @Nullable String name;

    private TextColor(int value, @Nullable String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb, null);
    }

    public static @Nullable TextColor fromLegacyFormat(ChatFormatting format) {
        return new TextColor(format.getColor(), format.getName());
    }

    /** "#RRGGBB" or a colour name. */
    public static @Nullable TextColor parseColor(String text) {
        // Bad hex after the '#' throws NumberFormatException here. Minecraft's parseColor reports
        // that as a failed parse instead.
        if (text.startsWith("#")) return fromRgb(Integer.parseInt(text.substring(1), 16));
        for (ChatFormatting f : ChatFormatting.values()) {
            if (f.getName().equals(text)) return fromLegacyFormat(f);
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public String serialize() {
        return name != null ? name : String.format("#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && value == other.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return serialize();
    }
}

// Stand-in for Minecraft's FormattedCharSink: what reads a FormattedCharSequence.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}

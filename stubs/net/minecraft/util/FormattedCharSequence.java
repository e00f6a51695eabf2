// Stand-in for Minecraft's FormattedCharSequence: only what MowLib calls.
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Style;

/** Styled characters fed one code point at a time to a sink, which may stop the walk by returning false. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        List<FormattedCharSequence> copy = List.copyOf(parts);
        return sink -> {
            for (FormattedCharSequence part : copy) {
                if (!part.accept(sink)) return false;
            }
            return true;
        };
    }
}

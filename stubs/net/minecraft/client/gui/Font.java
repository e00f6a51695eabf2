// Stand-in for Minecraft's Font: only what MowLib calls. Every character is CHAR_WIDTH wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Measures and wraps text, with a fixed advance per character. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plainText(text));
    }

    /** Word-wraps {@code text} to lines at most {@code maxWidth} wide (a longer word is cut), keeping styles. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<StyledChar> chars = new ArrayList<>();
        text.visit((style, part) -> {
            part.codePoints().forEach(cp -> chars.add(new StyledChar(style, cp)));
            return Optional.empty();
        }, Style.EMPTY);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start < chars.size()) {
            int end = start, lastSpace = -1, width = 0;
            while (end < chars.size() && chars.get(end).cp != '\n' && (width + CHAR_WIDTH <= maxWidth || end == start)) {
                if (chars.get(end).cp == ' ') lastSpace = end;
                width += CHAR_WIDTH;
                end++;
            }
            boolean newline = end < chars.size() && chars.get(end).cp == '\n';
            // A line cut inside a word goes back to the last space, which is dropped.
            if (!newline && end < chars.size() && chars.get(end).cp != ' ' && lastSpace > start) end = lastSpace;
            lines.add(sequence(chars.subList(start, end)));
            start = end < chars.size() && (chars.get(end).cp == ' ' || chars.get(end).cp == '\n') ? end + 1 : end;
        }
        return lines;
    }

    private static FormattedCharSequence sequence(List<StyledChar> chars) {
        List<FormattedCharSequence> runs = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        Style style = null;
        for (StyledChar c : chars) {
            if (style != null && !style.equals(c.style)) {
                runs.add(FormattedCharSequence.forward(run.toString(), style));
                run.setLength(0);
            }
            style = c.style;
            run.appendCodePoint(c.cp);
        }
        if (style != null) runs.add(FormattedCharSequence.forward(run.toString(), style));
        return FormattedCharSequence.composite(runs);
    }

    /** The characters of a sequence without their styles (stand-in helper for recording drawn text). */
    public static String plainText(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }

    private record StyledChar(Style style, int cp) {}

    /** How text is drawn in the world. */
    public enum DisplayMode {
        NORMAL
    }
}

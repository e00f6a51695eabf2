// Stand-in for Minecraft's PlainTextContents: literal text.
package net.minecraft.network.chat;

import java.util.Optional;

/**
 * Minecraft's PlainTextContents is an interface, and its text lives in a LiteralContents record.
 */
public record PlainTextContents(String text) implements ComponentContents {
    public static final PlainTextContents EMPTY = new PlainTextContents("");

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return text.isEmpty() ? Optional.empty() : consumer.accept(style, text);
    }
}

// Stand-in for Minecraft's FormattedText: only what MowLib calls.
package net.minecraft.network.chat;

import java.util.Optional;

/** Text that can be walked as styled plain-text parts. */
public interface FormattedText {
    /** Visits each part with its effective style until the consumer returns a value. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> {
            sb.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}

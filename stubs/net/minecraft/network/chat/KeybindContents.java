// Stand-in for Minecraft's KeybindContents: a key mapping's name, shown as its translation.
package net.minecraft.network.chat;

import java.util.Optional;

public record KeybindContents(String name) implements ComponentContents {
    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return new TranslatableContents(name, new Object[0]).visit(consumer, style);
    }
}

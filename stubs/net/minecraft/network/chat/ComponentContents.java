// Stand-in for Minecraft's ComponentContents: the own content of a component (without its siblings).
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style);
}

package com.ixlevio.mowlib.link;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * How a linking action went, together with the message shown to the player for it.
 */
public enum LinkResult
{
    /**
     * ADDED has no fixed key. message() picks added_receive or added_send from the mode.
     */
    ADDED(true, null),
    REMOVED(true, "removed"),
    OUT_OF_RANGE(false, "out_of_range"),
    SELF(false, "self"),
    FULL(false, "full"),
    NOT_LINKABLE(false, "not_linkable");

    private final boolean changed;
    @Nullable
    private final String messageKey;

    LinkResult(boolean changed, @Nullable String messageKey)
    {
        this.changed = changed;
        this.messageKey = messageKey;
    }

    /**
     * @return Whether this result counts as a success.
     */
    public boolean changed() { return this.changed; }

    /**
     * @param receive Whether the link was made in receive mode, chooses the message for {@link #ADDED}.
     * @return The player-facing summary of this result.
     */
    public Component message(boolean receive)
    {
        // For example, FULL gives "message.mowlib.link.full" in red, and ADDED in receive mode
        // gives "message.mowlib.link.added_receive" in white.
        String key = this.messageKey != null ? this.messageKey : receive ? "added_receive" : "added_send";
        return Component.translatable("message.mowlib.link." + key)
                .withStyle(this.changed ? ChatFormatting.WHITE : ChatFormatting.RED);
    }
}

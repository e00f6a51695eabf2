package com.ixlevio.mowlib.reading;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A held item that shows information on screen.
 *
 * Give your own item this interface and return the text from
 * {@link #read(ItemStack, Level, Player)}.
 */
public interface IReadableItem
{
    /** Return the text to show, or {@code null} to defer to any remaining providers. */
    @Nullable
    ReadingPaper read(ItemStack stack, Level level, Player player);

    /** Whether the screen is shown while the item is held; true by default. */
    default boolean readWhenHeld(ItemStack stack)
    {
        // Override to return false for a stack that should not show the screen while it is held.
        return true;
    }
}

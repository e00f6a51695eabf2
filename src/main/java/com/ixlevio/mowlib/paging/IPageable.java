package com.ixlevio.mowlib.paging;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Something with a book-style page selection that is read and written through its
 * {@link ItemStack} — the item side of paging. Block entities implement {@link IPageHolder}
 * instead.
 */
public interface IPageable {

    int getPageCount(ItemStack self);

    int getPage(ItemStack self);

    /** Sets the selected page on the stack. */
    void setPage(ItemStack self, int page);

    /** The page {@code direction} away from the current one, wrapped around the end; 0 when there are no pages. */
    default int nextPage(ItemStack self, int direction) {
        int count = getPageCount(self);
        // A count of zero or less would make floorMod divide by zero, so it reads as page 0
        // instead. Example: page 7, direction 1, 8 pages gives 0.
        return count <= 0 ? 0 : Math.floorMod(getPage(self) + direction, count);
    }

    /** Turns the page of a held stack. Defaults to a plain turn. */
    default void turnHeld(ItemStack self, int direction, Player player) {
        // The player is unused here; overrides may use it.
        setPage(self, nextPage(self, direction));
    }

    /** Whether turning the held page announces itself. */
    default boolean showsHeldPageMessages(ItemStack self) {
        return true;
    }

    /** The line naming what is in {@code page}; {@code null} says nothing. */
    @Nullable
    default Component describePage(ItemStack self, int page) {
        return null;
    }
}

/*
 * Routes inventory clicks on a paged storage item through InventoryClicks by wrapping the item in
 * a small IInventoryUsable adapter whose usedWith calls back into this class. That method puts a
 * carried stack into the pages on a primary click, or hands out the selected page's stack on a
 * secondary click with an empty hand, and reports whether it used the click. The tooltip hook
 * packages the contents and page capacity for rendering. The class keeps no state of its own.
 */
package com.ixlevio.mowlib.paging;

import com.ixlevio.mowlib.storage.IInventoryUsable;
import com.ixlevio.mowlib.storage.InventoryClick;
import com.ixlevio.mowlib.storage.InventoryClicks;

import java.util.Optional;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Inventory click handling and tooltip for {@link IPagedStorageItem}, written once so an item
 * only has to forward its overrides here.
 */
public final class PagedStorageInteractions {

    private PagedStorageInteractions() {
    }

    /** {@link net.minecraft.world.item.Item#overrideStackedOnOther}. */
    public static boolean stackedOnOther(IPagedStorageItem item, ItemStack self, Slot slot, ClickAction clickAction, Player player) {
        return InventoryClicks.stackedOnOther(usable(item), self, slot, clickAction, player);
    }

    /** {@link net.minecraft.world.item.Item#overrideOtherStackedOnMe}. */
    public static boolean otherStackedOnMe(IPagedStorageItem item, ItemStack self, ItemStack other, Slot slot, ClickAction clickAction, Player player, SlotAccess carriedItem) {
        return InventoryClicks.otherStackedOnMe(usable(item), self, other, slot, clickAction, player, carriedItem);
    }

    /** {@link net.minecraft.world.item.Item#getTooltipImage}. */
    public static Optional<TooltipComponent> tooltipImage(IPagedStorageItem item, ItemStack stack) {
        // Always present, even for a blank stack, because contents() falls back to empty pages
        // instead of null.
        return Optional.of(new PagedContentsTooltip(item.contents(stack), item.pageCapacity(stack)));
    }

    /**
     * Primary click with a stack puts it in; secondary click with an empty hand takes from the
     * selected page.
     */
    public static boolean usedWith(IPagedStorageItem item, ItemStack self, ItemStack other, ClickAction action, Player player, InventoryClick click) {
        if (action == ClickAction.PRIMARY && !other.isEmpty()) {
            if (!item.allowsInsert(self))
                return false;
            // Simulate first so only what fits is taken from the other stack.
            int fits = item.insert(self, other, true);
            if (fits > 0) {
                // Inserts mutate the handler; the component write-back happens inside insert().
                ItemStack taken = click.take(other, fits, player);
                // The taken stack is inserted, not the original, so what is stored matches what
                // actually left the other stack.
                item.insert(self, taken, false);
                InventoryClicks.playInsert(player);
            } else {
                InventoryClicks.playFail(player);
            }
            // A click that fits nothing still returns true, so it is used up and plays the fail
            // sound instead of falling through.
            return true;
        }

        if (action == ClickAction.SECONDARY && other.isEmpty()) {
            // Checked here because extractSelected would just return an empty stack for a locked
            // page, giving no sound.
            if (!item.allowsTakeOut(self, item.contents(self).selectedPage())) {
                InventoryClicks.playFail(player);
                return true;
            }
            ItemStack removed = item.extractSelected(self);
            if (!removed.isEmpty()) {
                // Whatever putTaken hands back is inserted into the item again rather than
                // dropped.
                ItemStack left = click.putTaken(removed, player);
                if (!left.isEmpty())
                    item.insert(self, left, false);
                InventoryClicks.playRemove(player);
            }
            return true;
        }
        // False for any other click, such as secondary with a carried stack, so the caller treats
        // it as unhandled.
        return false;
    }

    private static IInventoryUsable usable(IPagedStorageItem item) {
        // A fresh adapter per call; the record holds only the item reference.
        return new Usable(item);
    }

    private record Usable(IPagedStorageItem item) implements IInventoryUsable {
        @Override
        public boolean usedWith(ItemStack self, ItemStack other, ClickAction action, Player player, InventoryClick click) {
            return PagedStorageInteractions.usedWith(item, self, other, action, player, click);
        }

        @Override
        public boolean usedOnEmptySlots(ItemStack self) {
            return true;
        }
    }
}

/*
 * A contract for items that react when clicked with, or clicked onto, another stack in an
 * inventory or a hand. Its optional hooks default to off, and InventoryClicks calls them.
 */
package com.ixlevio.mowlib.storage;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.ItemStack;

public interface IInventoryUsable {

    boolean usedWith(ItemStack self, ItemStack other, ClickAction action, Player player, InventoryClick click);

    default boolean refusesOtherClicks(ItemStack self) {
        return false;
    }

    default boolean usedOnEmptySlots(ItemStack self) {
        return false;
    }
}

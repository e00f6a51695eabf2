/*
 * Connects item click hooks to IInventoryUsable. Each entry point builds the InventoryClick for
 * its source and returns whether the click was consumed. stackedOnOther and otherStackedOnMe act
 * only when the self stack has a count of 1. The class also holds the shared bundle sounds and the
 * menu resync.
 */
package com.ixlevio.mowlib.storage;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class InventoryClicks {

    private InventoryClicks() {}

    public static boolean stackedOnOther(IInventoryUsable item, ItemStack self, Slot slot, ClickAction action, Player player) {
        ItemStack other = slot.getItem();
        // A stack of more than one, or a slot the player may not modify, leaves the click to
        // normal handling.
        if (self.getCount() != 1 || !slot.allowModification(player)) {
            return false;
        }
        // An empty slot is acted on only by items that opt in through usedOnEmptySlots.
        if (other.isEmpty() && !item.usedOnEmptySlots(self)) {
            return false;
        }
        InventoryClick click = InventoryClick.slot(slot);
        if (!item.usedWith(self, other, action, player, click)) {
            return false;
        }
        // The slot is marked changed before the open menu is told to resync from the player's
        // inventory.
        click.changed();
        slotsChanged(player);
        return true;
    }

    public static boolean otherStackedOnMe(IInventoryUsable item, ItemStack self, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess carried) {
        if (self.getCount() != 1) {
            return false;
        }
        // A primary click with nothing on the cursor is left to normal handling.
        if (action == ClickAction.PRIMARY && other.isEmpty()) {
            return false;
        }
        if (slot.allowModification(player) && item.usedWith(self, other, action, player, InventoryClick.cursor(slot, carried))) {
            slotsChanged(player);
            return true;
        }
        // An item that refuses the click plays the fail sound and still returns true, so the click
        // counts as handled.
        if (!other.isEmpty() && item.refusesOtherClicks(self)) {
            playFail(player);
            return true;
        }
        return false;
    }

    public static boolean useHeld(IInventoryUsable item, ItemStack self, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (held.isEmpty()) {
            return false;
        }
        InventoryClick click = InventoryClick.hand(hand);
        // The secondary action is tried only when the primary action declines.
        return item.usedWith(self, held, ClickAction.PRIMARY, player, click)
            || item.usedWith(self, held, ClickAction.SECONDARY, player, click);
    }

    public static void playInsert(Player player) {
        // The pitch is randomised between 0.8 and 1.2.
        player.playSound(SoundEvents.BUNDLE_INSERT, 0.8F, 0.8F + player.level().getRandom().nextFloat() * 0.4F);
    }

    public static void playRemove(Player player) {
        player.playSound(SoundEvents.BUNDLE_REMOVE_ONE, 0.8F, 0.8F + player.level().getRandom().nextFloat() * 0.4F);
    }

    public static void playFail(Player player) {
        player.playSound(SoundEvents.BUNDLE_INSERT_FAIL, 1.0F, 1.0F);
    }

    private static void slotsChanged(Player player) {
        player.containerMenu.slotsChanged(player.getInventory());
    }
}

/*
 * Records where an inventory interaction happened: a cursor over a slot, a slot directly, or a
 * hand. It also routes result stacks back to that place. Each factory fills only the fields its
 * kind needs and leaves the rest null, and each method checks a field before using it. This lets
 * an IInventoryUsable implementation take from, replace or return to the source without branching
 * on the kind itself.
 */
package com.ixlevio.mowlib.storage;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public record InventoryClick(Kind kind, @Nullable Slot slot, @Nullable SlotAccess carried, @Nullable InteractionHand hand) {

    public static InventoryClick cursor(Slot slot, SlotAccess carried) {
        return new InventoryClick(Kind.CURSOR, slot, carried, null);
    }

    public static InventoryClick slot(Slot slot) {
        return new InventoryClick(Kind.SLOT, slot, null, null);
    }

    public static InventoryClick hand(InteractionHand hand) {
        return new InventoryClick(Kind.HAND, null, null, hand);
    }

    public ItemStack take(ItemStack other, int count, Player player) {
        if (kind == Kind.SLOT && slot != null) {
            // For a slot the take goes through slot.safeTake, which applies the slot's own rules.
            // Every other kind splits the given stack directly.
            return slot.safeTake(other.getCount(), count, player);
        }
        return other.split(count);
    }

    public ItemStack putTaken(ItemStack stack, Player player) {
        return switch (kind) {
            case CURSOR -> {
                // The stack goes onto the cursor only when the cursor is empty, and otherwise it
                // is handed back as leftover.
                if (carried != null && carried.get().isEmpty()) {
                    carried.set(stack);
                    yield ItemStack.EMPTY;
                }
                yield stack;
            }
            // safeInsert returns whatever did not fit, and that leftover is passed to the caller.
            case SLOT -> slot != null ? slot.safeInsert(stack) : stack;
            case HAND -> {
                StorageInteractions.giveToPlayer(player, stack);
                yield ItemStack.EMPTY;
            }
        };
    }

    public void exchangeOne(ItemStack other, ItemStack result, Player player) {
        // A single item is replaced in place. From a larger stack one item is removed and the
        // result goes to the player instead. For example, from 3 items, 2 stay and the result is
        // given separately.
        if (other.getCount() == 1) {
            replace(result, player);
        } else {
            other.shrink(1);
            StorageInteractions.giveToPlayer(player, result);
        }
        changed();
    }

    public void replace(ItemStack stack, Player player) {
        switch (kind) {
            case CURSOR -> {
                if (carried != null) {
                    carried.set(stack);
                }
            }
            case SLOT -> {
                if (slot != null) {
                    slot.set(stack);
                }
            }
            case HAND -> {
                if (hand != null) {
                    player.setItemInHand(hand, stack);
                }
            }
        }
    }

    public void giveTaken(ItemStack stack, Player player) {
        // When the cursor is occupied, or the click is a slot or a hand, the stack goes to the
        // player instead.
        if (kind == Kind.CURSOR && carried != null && carried.get().isEmpty()) {
            carried.set(stack);
        } else {
            StorageInteractions.giveToPlayer(player, stack);
        }
    }

    public void changed() {
        if (slot != null) {
            slot.setChanged();
        }
    }

    public enum Kind {
        CURSOR,
        SLOT,
        HAND
    }
}

// Stand-in for Minecraft's Slot: only what MowLib calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu's view of one container slot. */
public class Slot {
    private final int slot;
    public final Container container;
    /** The slot's index in its menu; set when the menu adds it. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    /** Whether the player may both take from and put into this slot. */
    public boolean allowModification(Player player) {
        return mayPickup(player) && mayPlace(getItem());
    }

    public int getMaxStackSize(ItemStack stack) {
        return container.getMaxStackSize(stack);
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    /** Takes min(count, decrement) items out, if the player may; empty when not. */
    public ItemStack safeTake(int count, int decrement, Player player) {
        if (!mayPickup(player) || !allowModification(player) && decrement < getItem().getCount()) return ItemStack.EMPTY;
        ItemStack taken = remove(Math.min(count, decrement));
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    public ItemStack safeInsert(ItemStack stack) {
        return safeInsert(stack, stack.getCount());
    }

    /** Puts up to increment items of the stack into this slot, as far as they fit; gives back the rest. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack current = getItem();
        int moved = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - current.getCount());
        if (moved <= 0) return stack;
        if (current.isEmpty()) {
            set(stack.split(moved));
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            stack.shrink(moved);
            current.grow(moved);
            set(current);
        }
        return stack;
    }
}

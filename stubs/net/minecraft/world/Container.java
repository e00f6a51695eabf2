// Stand-in for Minecraft's Container: only what MowLib calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Indexed item slots. */
public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to count items out of a slot. */
    ItemStack removeItem(int slot, int count);

    void setChanged();

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(99, stack.getMaxStackSize());
    }
}

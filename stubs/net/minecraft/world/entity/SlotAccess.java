// Stand-in for Minecraft's SlotAccess: only what MowLib calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

/** Reads and writes one stack somewhere (a slot, the carried stack). */
public interface SlotAccess {
    ItemStack get();

    /** False when the stack may not be put there. */
    boolean set(ItemStack stack);
}

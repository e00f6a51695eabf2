// Stand-in for Minecraft's SlotAccess: only what MowLib calls.
package net.minecraft.world.entity;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Reads and writes one stack somewhere (a slot, the carried stack). */
public interface SlotAccess {
    ItemStack get();

    /** False when the stack may not be put there. */
    boolean set(ItemStack stack);

    static SlotAccess forContainer(Container container, int slot) {
        return new SlotAccess() {
            @Override
            public ItemStack get() {
                return container.getItem(slot);
            }

            @Override
            public boolean set(ItemStack stack) {
                container.setItem(slot, stack);
                return true;
            }
        };
    }
}

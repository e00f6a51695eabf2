package com.ixlevio.mowlib.display;

import net.minecraft.world.item.ItemStack;

/**
 * Something that shows a spinning item above itself.
 */
public interface ISpinningItemHolder
{
    /** The item currently shown, or empty. */
    ItemStack getDisplayedItem();

    /** Height in blocks where the item is shown above the base block. */
    default double getDisplayHeight()
    {
        // Defaults are one block up, unscaled, and spin speed 2.
        return 1.0D;
    }

    /** Item scale. */
    default float getDisplayScale()
    {
        // 1.0 keeps the item at its normal rendered size.
        return 1.0f;
    }

    /** Spin speed. */
    default float getSpinSpeed()
    {
        // Override per holder to change the spin.
        return 2.0f;
    }
}

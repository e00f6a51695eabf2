package com.ixlevio.mowlib.keys;

import net.minecraft.world.item.ItemStack;

/**
 * Lets an item opt out of key placement through {@link #canPlaceByKey}; items are eligible by
 * default.
 */
public interface IKeyPlaceable
{
    /**
     * Override to return false for stacks that must not be placed by key.
     */
    default boolean canPlaceByKey(ItemStack stack) {
        return true;
    }
}

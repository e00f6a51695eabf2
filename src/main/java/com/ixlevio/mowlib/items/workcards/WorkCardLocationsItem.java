/*
 * Marks the card as LOCATIONS and builds selection on WorkCardItem's toggle helper. Clicking the
 * same block twice therefore returns the card to its earlier list.
 */
package com.ixlevio.mowlib.items.workcards;

import com.ixlevio.mowlib.workcard.IWorkCardHolder;
import com.ixlevio.mowlib.workcard.WorkCardType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A {@link WorkCardItem} storing any number of work positions, toggled one at a time by use and
 * filtered by range on {@link #getPositions}.
 */
public class WorkCardLocationsItem extends WorkCardItem
{
    public WorkCardLocationsItem(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public WorkCardType getWorkCardType() {
        return WorkCardType.LOCATIONS;
    }

    @Override
    protected Component select(Level level, ItemStack stack, BlockPos pos) {
        boolean added = toggle(stack, pos);
        // The feedback is never null, so every use on a block shows a message and particles.
        return Component.translatable(MODID
                + (added ? ".workcard_blockpos_added" : ".workcard_blockpos_removed"));
    }

    @Override
    public List<BlockPos> getPositions(ItemStack stack, IWorkCardHolder holder, int range) {
        // Out-of-range positions stay stored and are only left out of this result, which keeps
        // stored order and is unmodifiable.
        return getStoredPositions(stack).stream()
                .filter(pos -> inRange(holder, pos, range))
                .toList();
    }
}

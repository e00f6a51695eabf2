package com.ixlevio.mowlib.workcard;

import net.minecraft.core.BlockPos;

/**
 * A machine that reads a {@link IWorkCard} to find where to work.
 */
public interface IWorkCardHolder
{
    /** Whether {@code pos} lies within {@code range} of this holder. */
    boolean isInRange(BlockPos pos, int range);

    /** The largest span of a card's area along each axis; negative means no limit. */
    int getMaxAreaSize();

    BlockPos getBlockPos();
}

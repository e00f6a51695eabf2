package com.ixlevio.mowlib.workcard;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * A work card designates {@link #getPositions positions} that its holder can operate on.
 */
public interface IWorkCard
{
    /**
     * @return the type of this work card
     */
    WorkCardType getWorkCardType();

    /**
     * Get the positions managed by this work card. The work card is given the stack
     * in which it is stored, an object holding it, and a range.
     *
     * @param workCardStack    the item stack containing this work card
     * @param workCardHolder   the object holding this work card
     * @param range            the range to use
     * @return a list of positions this work card assigns to its holder
     */
    List<BlockPos> getPositions(ItemStack workCardStack, IWorkCardHolder workCardHolder, int range);

    /**
     * Get the optional area managed by this work card. The work card is given the stack
     * in which it is stored, an object holding it, and a range.
     *
     * @param workCardStack    the item stack containing this work card
     * @param workCardHolder   the object holding this work card
     * @param range            the range to use
     * @return an optional area this work card covers, empty by default
     */
    default Optional<AABB> getArea(ItemStack workCardStack, IWorkCardHolder workCardHolder, int range)
    {
        // Cards that only supply positions need not override this. Callers must handle an empty
        // result.
        return Optional.empty();
    }
}

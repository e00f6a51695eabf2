package com.ixlevio.mowlib.items.workcards;

import com.ixlevio.mowlib.workcard.IWorkCardHolder;
import com.ixlevio.mowlib.workcard.WorkCardType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A {@link WorkCardItem} storing the two opposing corners of its target area, lists the blocks
 * spanning them on {@link #getPositions} and the enclosing box on {@link #getArea}. A pair of
 * corners is only used while both are in range of the holder and no axis spans more than
 * {@link IWorkCardHolder#getMaxAreaSize()} (a negative size means no limit).
 */
public class WorkCardAreaItem extends WorkCardItem
{
    public WorkCardAreaItem(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public WorkCardType getWorkCardType() {
        return WorkCardType.AREA;
    }

    @Override
    protected Component select(Level level, ItemStack stack, BlockPos pos) {
        // Copied because the stored list is unmodifiable.
        List<BlockPos> corners = new ArrayList<>(getStoredPositions(stack));
        // A third corner is refused, leaving both stored; using the card clears them.
        if (corners.size() >= 2) {
            return Component.translatable(MODID + ".workcard_blockpos_full");
        }
        corners.add(pos);
        setStoredPositions(stack, corners);
        return Component.translatable(MODID
                + (corners.size() == 1 ? ".workcard_blockpos_first" : ".workcard_blockpos_second"));
    }

    /**
     * The selected corners, when both sit within {@code range} of the holder and the box they span
     * fits the holder's {@link IWorkCardHolder#getMaxAreaSize() area capacity}; empty otherwise.
     * The valid pair comes back ordered componentwise min/max, which is the same box whichever way
     * the corners were stored.
     */
    private static Optional<BlockPos[]> getCorners(ItemStack stack, IWorkCardHolder holder, int range) {
        List<BlockPos> corners = getStoredPositions(stack);
        if (corners.size() < 2) {
            return Optional.empty();
        }
        BlockPos first = corners.get(0);
        BlockPos second = corners.get(1);
        if (!inRange(holder, first, range) || !inRange(holder, second, range)) {
            return Optional.empty();
        }
        // Componentwise, e.g. (5,2,9) and (1,7,3) give min (1,2,3) and max (5,7,9).
        BlockPos min = BlockPos.min(first, second);
        BlockPos max = BlockPos.max(first, second);
        int size = holder.getMaxAreaSize();
        // The span is a coordinate difference, so size 4 admits up to 5 blocks per axis and 0 a
        // single block.
        if (size >= 0 && (max.getX() - min.getX() > size || max.getY() - min.getY() > size
                || max.getZ() - min.getZ() > size)) {
            return Optional.empty();
        }
        return Optional.of(new BlockPos[]{min, max});
    }

    @Override
    public List<BlockPos> getPositions(ItemStack stack, IWorkCardHolder holder, int range) {
        return getCorners(stack, holder, range).map(corners-> {
            BlockPos min = corners[0], max = corners[1];
            List<BlockPos> positions = new ArrayList<>();
            // Areas reaching below the holder are walked from the top corner down
            if(min.getY() < holder.getBlockPos().getY()){
                // Y is innermost in both walks, so each column finishes before the next; here x
                // and z also run from max down.
                for (int x = max.getX(); x >= min.getX(); x--)
                    for (int z = max.getZ(); z >= min.getZ(); z--)
                        for (int y = max.getY(); y >= min.getY(); y--)
                            positions.add(new BlockPos(x, y, z));
            } else {
                for (int x = min.getX(); x <= max.getX(); x++)
                    for (int z = min.getZ(); z <= max.getZ(); z++)
                        for (int y = min.getY(); y <= max.getY(); y++)
                            positions.add(new BlockPos(x, y, z));
            }
            return positions;
        }).orElse(List.of());
    }

    @Override
    public Optional<AABB> getArea(ItemStack stack, IWorkCardHolder holder, int range) {
        // Covers both corner blocks whole, so the box reaches one past max on each axis.
        return getCorners(stack, holder, range).map(corners -> AABB.encapsulatingFullBlocks(corners[0], corners[1]));
    }
}

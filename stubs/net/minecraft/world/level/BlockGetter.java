// Stand-in for Minecraft's BlockGetter: only what MowLib calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import org.jetbrains.annotations.Nullable;

/** Anything that can be asked for the blocks at positions. */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    @Nullable BlockEntity getBlockEntity(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }
}

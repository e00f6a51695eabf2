// Stand-in for Minecraft's LevelAccessor: only what MowLib calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A level as block code sees it. */
public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();

    RandomSource getRandom();

    boolean setBlock(BlockPos pos, BlockState state, int flags);
}

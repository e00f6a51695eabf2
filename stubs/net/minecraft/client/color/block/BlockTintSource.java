// Stand-in for Minecraft's BlockTintSource: only what MowLib implements.
package net.minecraft.client.color.block;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The colour of one tint index of a block's model. */
public interface BlockTintSource {
    /** Without a world around the block (an item, a particle). */
    int color(BlockState state);

    /** In the world, at a position. */
    default int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        return color(state);
    }
}

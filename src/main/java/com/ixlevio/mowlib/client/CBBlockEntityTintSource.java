/*
 * A block tint source for one tint region. In the world it takes that region's colour from an
 * ITintHolder block entity at the position; otherwise it uses white.
 */
package com.ixlevio.mowlib.client;

import com.ixlevio.mowlib.tint.ITintHolder;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class CBBlockEntityTintSource implements BlockTintSource {

    private final int tintIndex;

    public CBBlockEntityTintSource(int tintIndex) {
        this.tintIndex = tintIndex;
    }

    @Override
    public int color(@NotNull BlockState state) {
        // No block entity to ask — return white
        return 0xFFFFFFFF;
    }

    @Override
    public int colorInWorld(@NotNull BlockState state, BlockAndTintGetter level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof ITintHolder tintEntity) {
            // The OR forces full alpha whatever the holder returns in its top byte; for example, a
            // tint of 0x3366CC becomes 0xFF3366CC.
            return 0xFF000000 | tintEntity.getTint(tintIndex);
        }
        return color(state);
    }
}

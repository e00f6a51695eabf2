package com.ixlevio.mowlib.reading;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Everything a block reading provider needs about the looked-at block.
 */
public record ReadingContext(Level level, Player player, BlockPos pos, BlockState state,
                             @Nullable BlockEntity blockEntity, BlockHitResult hit)
{
}

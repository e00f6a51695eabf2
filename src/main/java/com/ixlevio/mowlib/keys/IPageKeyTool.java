package com.ixlevio.mowlib.keys;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Lets an item react to page keys; whether it does is decided by {@link #usesPageKeys}.
 */
public interface IPageKeyTool
{
    /** Whether the page keys are ours for this stack. */
    boolean usesPageKeys(ItemStack stack, Level level, BlockPos blockPos, Player activator);

    /** Run server-side with the page {@code direction}. */
    void onPageKey(ItemStack stack, ServerPlayer activator, BlockPos blockPos, int direction);
}

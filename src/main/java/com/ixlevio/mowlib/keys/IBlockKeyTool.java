package com.ixlevio.mowlib.keys;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Lets an item react to the pickup and place keys on the block in view. The targeted block
 * arrives in {@code hit}.
 */
public interface IBlockKeyTool
{
    /** Which key was pressed. */
    enum BlockKey { PICKUP, PLACE }

    /** Whether this key press is ours to handle. */
    boolean usesBlockKey(ItemStack stack, Level level, BlockHitResult hit, Player activator, BlockKey key);

    /** Run server-side, with the targeted block in {@code hit}. */
    void onBlockKey(ItemStack stack, ServerPlayer activator, BlockHitResult hit, BlockKey key);
}

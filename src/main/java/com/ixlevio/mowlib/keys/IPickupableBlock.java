package com.ixlevio.mowlib.keys;

import com.ixlevio.mowlib.storage.StorageInteractions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Implemented by a block entity whose block can be picked up as an item carrying its data.
 */
public interface IPickupableBlock
{
    /**
     * Builds the carrier item from the block's current state.
     */
    ItemStack toItem();

    /**
     * Marks the block entity as picked up, before the block is removed.
     */
    void markPickedUp();

    /**
     * Whether this block may be picked up by the player. Default yes.
     */
    default boolean canPickUp(Player player) {
        return true;
    }

    /**
     * Removes the block and gives its carrier item to {@code player}, playing the block's
     * break sound.
     */
    default void pickUp(ServerLevel level, BlockPos pos, BlockState state, Player player) {
        // Built first, while the block entity still holds its data.
        ItemStack item = toItem();
        // Marked before removal, so the removal already sees it as picked up.
        markPickedUp();
        level.removeBlock(pos, false);
        give(player, item);
        SoundType sound = state.getSoundType();
        // Volume is averaged with 1 and pitch lowered by a fifth, e.g. volume 0.6 and pitch 1.0
        // play at 0.8 and 0.8.
        level.playSound(null, pos, sound.getBreakSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1f) / 2f, sound.getPitch() * 0.8f);
    }

    /**
     * Attempts a pickup of the block at {@code pos} for {@code player}: the block entity must
     * implement this and allow the pickup ({@link #canPickUp}). Returns whether the pickup
     * happened.
     */
    static boolean pickUpAt(ServerLevel level, BlockPos pos, Player player) {
        // Without a pickupable block entity, or when refused, nothing is removed.
        if (!(level.getBlockEntity(pos) instanceof IPickupableBlock pickupable) || !pickupable.canPickUp(player))
            return false;
        pickupable.pickUp(level, pos, level.getBlockState(pos), player);
        return true;
    }

    /** Puts the item into an empty main hand, otherwise gives it through {@link StorageInteractions}. */
    static void give(Player player, ItemStack item) {
        // The item goes straight into an empty main hand; otherwise StorageInteractions handles
        // it.
        if (player.getMainHandItem().isEmpty())
            player.setItemInHand(InteractionHand.MAIN_HAND, item);
        else
            StorageInteractions.giveToPlayer(player, item);
    }
}

package com.ixlevio.mowlib.knapping;

import com.ixlevio.mowlib.storage.StorageInteractions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Deprecated scaffold for the knapping loop: right-clicking a matching block with matching items
 * in both hands consumes the configured inputs and gives the recipe result.
 */
@Deprecated
@EventBusSubscriber(modid = "mowlib")
public final class KnappingHandler {
    private KnappingHandler() {}

    /**
     * Fires once per hand for the same click; the off-hand pass is filtered out below.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the main hand interaction drives a knap — one pass per click
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());

        // Matching runs on both client and server so that both sides cancel the same clicks.
        KnappingRecipe recipe = KnappingRecipes.find(player, state);
        if (recipe == null) {
            return;
        }

        // Server side does the actual swap.
        if (level instanceof ServerLevel) {
            // Inputs are drained before the result is handed over. Each flag takes exactly one
            // item.
            if (recipe.consumeMainhand()) {
                player.getMainHandItem().consume(1, player);
            }
            if (recipe.consumeOffhand()) {
                player.getOffhandItem().consume(1, player);
            }
            // The supplier is called once per knap.
            StorageInteractions.giveToPlayer(player, recipe.result().get());

            // Knapping feedback: the block's own hit sound at a slightly dull pitch
            SoundType sound = state.getSoundType();
            // With a null player, the sound also reaches the clicking player. A pitch of 0.8
            // lowers the hit sound.
            level.playSound(null, event.getPos(), sound.getHitSound(), SoundSource.BLOCKS, 1.0F, 0.8F);
        }

        // Cancel on both sides whenever a recipe matched.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}

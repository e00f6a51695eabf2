package com.ixlevio.mowlib.recipes;

import com.ixlevio.mowlib.storage.StorageInteractions;

import java.util.Optional;

import net.minecraft.core.Registry;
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

import org.jetbrains.annotations.Nullable;

/**
 * Dispatches dual-handed crafting: right-clicking a block with the main hand while both held items and the
 * block match a {@link DualHandedRecipe} consumes the configured inputs and gives the result. Clicks that
 * match no recipe fall through to the block's normal use.
 */
@EventBusSubscriber(modid = "mowlib")
public final class DualHandedCrafting {
    private DualHandedCrafting() {}

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // RightClickBlock fires once per hand; acting only on the main hand keeps one click from
        // crafting twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());
        DualHandedRecipe recipe = find(level, player, state);
        if (recipe == null) return;
        // Items change only on the server, but the event is cancelled on both sides so neither
        // runs the block's normal use.
        if (level instanceof ServerLevel) {
            // Each enabled hand loses exactly one item, offhand first, before the result is given.
            if (recipe.consumeOffhand()) player.getOffhandItem().consume(1, player);
            if (recipe.consumeMainhand()) player.getMainHandItem().consume(1, player);
            StorageInteractions.giveToPlayer(player, recipe.result().create());
            if (recipe.consumeBlock()) {
                // Removes the block without dropping it.
                level.destroyBlock(event.getPos(), false, player);
            } else {
                SoundType sound = state.getSoundType();
                // When the block stays, its hit sound at pitch 0.8 is the only feedback of the
                // craft.
                level.playSound(null, event.getPos(), sound.getHitSound(), SoundSource.BLOCKS, 1.0f, 0.8f);
            }
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** First registered dual-handed recipe matching both held items and the clicked block, or null. */
    @Nullable
    public static DualHandedRecipe find(Level level, Player player, BlockState state) {
        // Empty when the registry is absent, which simply means no recipe matches.
        Optional<Registry<DualHandedRecipe>> registry = level.registryAccess().lookup(DualHandedRecipe.KEY);
        if (registry.isEmpty()) return null;
        // Registry iteration order decides which recipe wins when several match the same click.
        for (DualHandedRecipe recipe : registry.get()) {
            if (recipe.matches(player, state)) return recipe;
        }
        return null;
    }
}

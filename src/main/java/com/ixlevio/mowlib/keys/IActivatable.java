package com.ixlevio.mowlib.keys;

import com.ixlevio.mowlib.registry.MowLibDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/**
 * Activates a held item: either through {@link #activate(ItemStack, ServerPlayer)}, or at a
 * block through {@link #activateAtBlock} when {@link #usesBlockActivation} is true.
 *
 * Implementers can keep the usable-state toggle in the item's
 * {@link MowLibDataComponents#ACTIVATED} component (or call {@link #toggle}).
 */
public interface IActivatable
{
    /** Whether the item is in the state where activation does anything. */
    boolean canActivate(ItemStack stack);

    /** Item-use activation, run server-side. */
    void activate(ItemStack stack, ServerPlayer player);

    /**
     * Block activation of the targeted spot. Return true when something happened. Does nothing
     * by default.
     */
    default boolean activateAtBlock(ItemStack stack, ServerPlayer activator, BlockPos pos) {
        return false;
    }

    default boolean usesBlockActivation(ItemStack stack) {
        return false;
    }

    static boolean isActive(ItemStack stack) {
        // A stack without the component counts as inactive.
        return stack.getOrDefault(MowLibDataComponents.ACTIVATED.get(), false);
    }

    /**
     * Flips the ACTIVATED flag and plays the toggle feedback (beacon on/off sound, overlay
     * message). Returns the new state.
     */
    static boolean toggle(ItemStack stack, ServerPlayer activator, String onKey, String offKey) {
        boolean newState = !isActive(stack);
        // Always written, even when false, so a toggled stack carries an explicit flag.
        stack.set(MowLibDataComponents.ACTIVATED.get(), newState);
        // A null player sends the sound to everyone nearby, the activator included.
        activator.level().playSound(null, activator.blockPosition(),
                newState ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 0.4f, 1.6f);
        // The stack's display name is the message argument.
        activator.sendOverlayMessage(Component.translatable(newState ? onKey : offKey, stack.getHoverName()));
        return newState;
    }

    static boolean toggle(ItemStack stack, ServerPlayer activator) {
        // The default on/off message keys.
        return toggle(stack, activator, "message.mowlib.activated", "message.mowlib.deactivated");
    }
}

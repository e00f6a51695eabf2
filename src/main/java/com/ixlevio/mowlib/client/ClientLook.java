package com.ixlevio.mowlib.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Shared client-side "what is the player looking at" helpers.
 */
public final class ClientLook
{
    private ClientLook(){}

    /** The block the player is looking at, or {@code null} when they look at empty space or an entity. */
    @Nullable
    public static BlockHitResult lookedAtBlock()
    {
        HitResult hitResult = Minecraft.getInstance().hitResult;
        // Both checks are needed because a BlockHitResult can also carry the MISS type.
        return hitResult instanceof BlockHitResult hit && hitResult.getType() == HitResult.Type.BLOCK ? hit : null;
    }

    /** The slot under the cursor on a container screen, or {@code null} on any other screen or none hovered. */
    @Nullable
    public static Slot hoveredSlot(Screen screen)
    {
        // Only container screens have slots to hover.
        return screen instanceof AbstractContainerScreen<?> container ? container.getHoveredSlot() : null;
    }
}

package com.ixlevio.mowlib.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.ixlevio.mowlib.keys.IPageKeyTool;
import com.ixlevio.mowlib.keys.KeyPayloads;
import com.ixlevio.mowlib.network.SelectPagePayload;
import com.ixlevio.mowlib.network.TurnBlockPagePayload;
import com.ixlevio.mowlib.network.TurnHeldPagePayload;
import com.ixlevio.mowlib.paging.IPageHolder;
import com.ixlevio.mowlib.paging.IPageable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Page navigation: scrolling over a slot in the menu, and the bound keys everywhere. */
@EventBusSubscriber(value = Dist.CLIENT, modid = "mowlib")
public final class PageInputHandler
{
    private PageInputHandler() {}

    @SubscribeEvent
    public static void onScroll(ScreenEvent.MouseScrolled.Pre event)
    {
        // Horizontal-only scrolls are ignored and left to the screen.
        if (event.getScrollDeltaY() == 0) return;
        // Scroll down flips forward, scroll up back - the way a page is turned
        if (selectOnHoveredSlot(event.getScreen(), event.getScrollDeltaY() < 0 ? 1 : -1))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onKey(ScreenEvent.KeyPressed.Pre event)
    {
        InputConstants.Key key = InputConstants.getKey(event.getKeyEvent());
        int direction;
        if      (MowLibKeyMappings.PAGE_NEXT.isActiveAndMatches(key))     direction = 1;
        else if (MowLibKeyMappings.PAGE_PREVIOUS.isActiveAndMatches(key)) direction = -1;
        else return;

        if (selectOnHoveredSlot(event.getScreen(), direction))
            event.setCanceled(true);
    }

    private static boolean selectOnHoveredSlot(Screen screen, int direction)
    {
        var slot = ClientLook.hoveredSlot(screen);
        if (slot == null) return false;

        var stack = slot.getItem();
        // Only a single item turns; a stack of several is left alone.
        if (!(stack.getItem() instanceof IPageable pageable) || stack.getCount() != 1)
            return false;

        // Turn the page locally at once, and tell the server which page was picked.
        int page = pageable.nextPage(stack, direction);
        pageable.setPage(stack, page);
        // Sends the resulting page, not the direction, so the server sets the same page instead of
        // turning again.
        ClientPacketDistributor.sendToServer(new SelectPagePayload(slot.index, page));
        return true;
    }

    /**
     * The bound keys turn whatever the cross-hair is on. Precedence: a
     * held key tool that uses the page keys on the looked-at block, then
     * a looked-at block holding pages, then whatever pageable item is
     * held. Every turn is sent to the server.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event)
    {
        while (MowLibKeyMappings.PAGE_NEXT.consumeClick()) turnInWorld(1);
        while (MowLibKeyMappings.PAGE_PREVIOUS.consumeClick()) turnInWorld(-1);
    }

    private static void turnInWorld(int direction)
    {
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        if (player == null || minecraft.level == null) return;

        var looked = ClientLook.lookedAtBlock();
        if (looked != null)
        {
            // Main hand is tried before off hand, so a key tool in the main hand wins.
            for (var hand : InteractionHand.values())
            {
                var stack = player.getItemInHand(hand);
                if (stack.getItem() instanceof IPageKeyTool
                    && ((IPageKeyTool)stack.getItem()).usesPageKeys(stack, minecraft.level,
                        looked.getBlockPos(), player))
                {
                    ClientPacketDistributor.sendToServer(new KeyPayloads.PageKeyTool(
                        hand == InteractionHand.OFF_HAND, looked.getBlockPos(), direction));
                    return;
                }
            }
        }

        if (looked != null && minecraft.level.getBlockEntity(looked.getBlockPos()) instanceof IPageHolder)
        {
            // Not predicted locally; the block's page changes once the server handles it.
            ClientPacketDistributor.sendToServer(
                new TurnBlockPagePayload(looked.getBlockPos(), direction));
            return;
        }

        for (var hand : InteractionHand.values())
        {
            var stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof IPageable pageable)
            {
                // Predict at once, as the wheel does, so the eye never
                // watches a page turn come back and be corrected
                pageable.turnHeld(stack, direction, player);
                ClientPacketDistributor.sendToServer(
                    new TurnHeldPagePayload(hand == InteractionHand.OFF_HAND, direction));
                return;
            }
        }
    }
}

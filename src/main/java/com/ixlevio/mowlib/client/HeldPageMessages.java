package com.ixlevio.mowlib.client;

import com.ixlevio.mowlib.client.reading.ReadingHud;
import com.ixlevio.mowlib.paging.IPageable;
import com.ixlevio.mowlib.paging.IPagedStorageItem;
import com.ixlevio.mowlib.paging.PageText;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * When a held pageable item changes page and no screen is open, shows the new page on the overlay bar
 * above the hotbar.
 */
@EventBusSubscriber(modid = "mowlib", value = Dist.CLIENT)
public final class HeldPageMessages {

    private HeldPageMessages() {
    }

    /**
     * The slot is -1 for the off hand, which has no hotbar slot.
     */
    private record Seen(int slot, Item item, int page) {
    }

    /** The last page seen in each hand. */
    private static final Map<InteractionHand, Seen> LAST = new EnumMap<>(InteractionHand.class);

    @SubscribeEvent
    public static void onClientTick(final ClientTickEvent.Post event) {
        final Minecraft minecraft = Minecraft.getInstance();
        final Player player = minecraft.player;
        if (player == null) {
            // Forget every hand while there is no player, so stale pages can't fire a message
            // later.
            LAST.clear();
            return;
        }

        final int selected = player.getInventory().getSelectedSlot();
        for (final InteractionHand hand : InteractionHand.values()) {
            final ItemStack stack = player.getItemInHand(hand);
            // Stacks of more than one item, or items opting out, are dropped from tracking.
            if (!(stack.getItem() instanceof IPageable pageable) || stack.getCount() != 1 || !pageable.showsHeldPageMessages(stack)) {
                LAST.remove(hand);
                continue;
            }

            // The main hand records the hotbar slot, so switching to another stack of the same
            // item on a different page shows nothing.
            final int slot = hand == InteractionHand.MAIN_HAND ? selected : -1;
            final Seen now = new Seen(slot, stack.getItem(), pageable.getPage(stack));
            // put returns the previous entry, so on first sight there is nothing to compare and no
            // message.
            final Seen before = LAST.put(hand, now);
            // Only for a page change of the same item in the same slot, with no screen open and the
            // reading HUD not already showing the held item.
            if (before != null
                && before.slot() == now.slot()
                && before.item() == now.item()
                && before.page() != now.page()
                && minecraft.screen == null
                && !ReadingHud.showsHeld(player, stack)
            ) {
                minecraft.gui.setOverlayMessage(describePage(stack, pageable, now.page()), false);
            }
        }
    }

    /**
     * Precedence: the item's own text, then the stored entry for that page, then a plain page
     * count.
     */
    private static Component describePage(final ItemStack stack, final IPageable pageable, final int page) {
        final Component configured = pageable.describePage(stack, page);
        if (configured != null) return configured;
        if (stack.getItem() instanceof IPagedStorageItem storage) return PageText.line(storage.contents(stack), page);

        return PageText.page(page, pageable.getPageCount(stack));
    }

}

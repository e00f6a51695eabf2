package com.ixlevio.mowlib.transport;

import com.ixlevio.mowlib.storage.StorageInteractions;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;

/**
 * Item-side logic shared by the transport container items: clicking to move contents between the
 * container and another item, and the item bar showing how full it is.
 */
public final class TransportItemInteractions {
    private TransportItemInteractions() {}

    /** Moves contents between this container and the item held on the cursor. */
    public static boolean otherStackedOnMe(ItemStack self, ItemStack other, Slot slot, ClickAction action, Player player) {
        // Only a single container with a non-empty cursor stack and a modifiable slot handles the
        // click.
        if (self.getCount() != 1 || other.isEmpty() || !slot.allowModification(player)) return false;
        ItemTransportStorage stored = ItemTransportStorage.open(self);
        if (stored == null) return false;
        // A secondary click moves from the container into the cursor item. A primary click pulls
        // from the cursor item into the container.
        return useContainer(stored.type(), stored.storage(), StorageInteractions.cursorAccess(player),
                action == ClickAction.SECONDARY, player.level().isClientSide());
    }

    public static boolean stackedOnOther(ItemStack self, Slot slot, ClickAction action, Player player) {
        if (self.getCount() != 1 || slot.getItem().isEmpty() || !slot.allowModification(player)) return false;
        ItemTransportStorage stored = ItemTransportStorage.open(self);
        if (stored == null) return false;
        // The check runs on a copy so the client never changes the real slot item.
        if (player.level().isClientSide()) {
            // the client only checks whether the slot item has a handler
            return stored.type().getItemHandler(ItemAccess.forStack(slot.getItem().copy())) != null;
        }
        return StorageInteractions.withSlotAccess(player, slot,
                access -> useContainer(stored.type(), stored.storage(), access, action == ClickAction.SECONDARY, false));
    }

    /**
     * @param toItem true to move as much as possible from the container into the target, false to
     *               pull it in as much as possible
     * @return true if the click should be cancelled
     */
    public static boolean useContainer(TransportType<?> type, ResourceHandler<?> storage, ItemAccess item, boolean toItem, boolean clientSide) {
        ResourceHandler<?> targetHandler = type.getItemHandler(item);
        // A target without a handler returns false, so the click goes through normally.
        if (targetHandler == null) return false;
        // Only the server moves anything. The client still returns true so both sides cancel the
        // click alike.
        if (!clientSide) {
            if (toItem) {
                // Integer.MAX_VALUE leaves the handlers as the only limit on how much moves.
                StorageInteractions.move(type, storage, targetHandler, Integer.MAX_VALUE);
            } else {
                StorageInteractions.move(type, targetHandler, storage, Integer.MAX_VALUE);
            }
        }
        return true;
    }

    /**
     * Whether the container should show its item bar: only when it holds something.
     */
    public static boolean barVisible(ItemStack stack) {
        ItemTransportStorage stored = ItemTransportStorage.open(stack);
        return stored != null && stored.amount() > 0;
    }

    public static int barWidth(ItemStack stack) {
        ItemTransportStorage stored = ItemTransportStorage.open(stack);
        // A capacity of zero or less gives an empty bar instead of dividing by zero.
        if (stored == null || stored.capacity() <= 0) return 0;
        // Scales to 0 to 13. For example, 50 of 200 gives round(3.25), which is 3.
        return Mth.clamp(Math.round(13.0f * stored.amount() / stored.capacity()), 0, 13);
    }

    public static int barColor(ItemStack stack) {
        // Items that are not transport storage items get a white bar.
        return stack.getItem() instanceof ITransportStorageItem item ? item.storageType(stack).getRgb() : 0xFFFFFF;
    }
}

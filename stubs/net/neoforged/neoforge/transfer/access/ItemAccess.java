// Stand-in for NeoForge's ItemAccess: only what MowLib calls.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Where an item stack lives (a player's slot, the carried stack, an index of a handler), so that
 * an item's capability can change the item in place. Items that do not fit the place go elsewhere
 * (the player's inventory, another index of the handler).
 */
public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    /** @return the amount inserted: into the place first, then elsewhere */
    int insert(ItemResource resource, int amount, TransactionContext transaction);

    /** @return the amount extracted from the place */
    int extract(ItemResource resource, int amount, TransactionContext transaction);

    /** Replaces {@code amount} of the current item with {@code newResource}; all or nothing. */
    default int exchange(ItemResource newResource, int amount, TransactionContext transaction) {
        try (Transaction exchange = Transaction.open(transaction)) {
            if (extract(getResource(), amount, exchange) == amount && insert(newResource, amount, exchange) == amount) {
                exchange.commit();
                return amount;
            }
        }
        return 0;
    }

    /** The item's capability, with this access as its context. */
    default <T> @Nullable T getCapability(ItemCapability<T, ItemAccess> capability) {
        return capability.getCapability(getResource().toStack(getAmount()), this);
    }

    static ItemAccess forPlayerSlot(Player player, int slot) {
        return new PlayerItemAccess(player, () -> player.getInventory().getItem(slot),
                stack -> player.getInventory().setItem(slot, stack));
    }

    static ItemAccess forPlayerCursor(Player player, AbstractContainerMenu menu) {
        return new PlayerItemAccess(player, menu::getCarried, menu::setCarried);
    }

    static ItemAccess forHandlerIndex(ResourceHandler<ItemResource> handler, int index) {
        return new HandlerItemAccess(handler, index);
    }

    /** An access to a stack of its own (a one-index handler holding {@code stack}); the given stack is not changed. */
    static ItemAccess forStack(ItemStack stack) {
        return forHandlerIndex(new ItemStacksResourceHandler(NonNullList.of(ItemStack.EMPTY, stack)), 0);
    }
}

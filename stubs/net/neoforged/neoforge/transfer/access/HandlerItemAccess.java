// Stand-in part of NeoForge's ItemAccess: the access to an index of an item handler.
package net.neoforged.neoforge.transfer.access;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Items that do not fit the index go into the handler's other indices. */
record HandlerItemAccess(ResourceHandler<ItemResource> handler, int index) implements ItemAccess {
    @Override
    public ItemResource getResource() {
        return this.handler.getResource(this.index);
    }

    @Override
    public int getAmount() {
        return this.handler.getAmountAsInt(this.index);
    }

    @Override
    public int insert(ItemResource resource, int amount, TransactionContext transaction) {
        int inserted = this.handler.insert(this.index, resource, amount, transaction);
        return inserted < amount
                ? inserted + ResourceHandlerUtil.insertStacking(this.handler, resource, amount - inserted, transaction)
                : inserted;
    }

    @Override
    public int extract(ItemResource resource, int amount, TransactionContext transaction) {
        return this.handler.extract(this.index, resource, amount, transaction);
    }
}

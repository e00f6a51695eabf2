// Stand-in for NeoForge's ItemAccessResourceHandler: only what MowLib calls.
package net.neoforged.neoforge.transfer;

import java.util.Objects;

import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A handler whose contents live in the components of the item in an {@link ItemAccess}. A change
 * builds the updated item resource and exchanges one item of the access for it.
 */
public abstract class ItemAccessResourceHandler<T extends Resource> implements ResourceHandler<T> {
    protected final ItemAccess itemAccess;
    private final int size;

    protected ItemAccessResourceHandler(ItemAccess itemAccess, int size) {
        this.itemAccess = itemAccess;
        this.size = size;
    }

    protected abstract T getResourceFrom(ItemResource accessResource, int index);

    protected abstract int getAmountFrom(ItemResource accessResource, int index);

    /** The item holding {@code newAmount} of {@code newResource} at the index, or EMPTY if it cannot. */
    protected abstract ItemResource update(ItemResource accessResource, int index, T newResource, int newAmount);

    protected abstract int getCapacity(int index, T resource);

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public T getResource(int index) {
        return getResourceFrom(this.itemAccess.getResource(), Objects.checkIndex(index, this.size));
    }

    @Override
    public long getAmountAsLong(int index) {
        return getAmountFrom(this.itemAccess.getResource(), Objects.checkIndex(index, this.size));
    }

    @Override
    public long getCapacityAsLong(int index, T resource) {
        return getCapacity(Objects.checkIndex(index, this.size), resource);
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, this.size);
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemResource accessResource = this.itemAccess.getResource();
        int stored = getAmountFrom(accessResource, index);
        if (stored > 0 && !resource.equals(getResourceFrom(accessResource, index)) || !isValid(index, resource)) return 0;
        int inserted = Math.min(amount, getCapacity(index, resource) - stored);
        return inserted > 0 && exchange(accessResource, index, resource, stored + inserted, transaction) ? inserted : 0;
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, this.size);
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemResource accessResource = this.itemAccess.getResource();
        int stored = getAmountFrom(accessResource, index);
        if (stored <= 0 || !resource.equals(getResourceFrom(accessResource, index))) return 0;
        int extracted = Math.min(amount, stored);
        return extracted > 0 && exchange(accessResource, index, resource, stored - extracted, transaction) ? extracted : 0;
    }

    private boolean exchange(ItemResource accessResource, int index, T resource, int newAmount, TransactionContext transaction) {
        ItemResource updated = update(accessResource, index, resource, newAmount);
        return !updated.isEmpty() && this.itemAccess.exchange(updated, 1, transaction) == 1;
    }
}

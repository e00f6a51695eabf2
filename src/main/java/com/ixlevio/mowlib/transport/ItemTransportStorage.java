package com.ixlevio.mowlib.transport;

import com.ixlevio.mowlib.registry.MowLibDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * The run-time face of {@link ITransportStorageItem}: a storage backed by an item stack.
 * <p>
 * Contents travel by {@link TransportContents snapshot}: every change is saved to
 * the stack's data component, and saved contents are read back whenever one is
 * created.
 */
public final class ItemTransportStorage implements TransportStorageHost {
    private final ItemStack stack;
    private final TransportType<?> type;
    private final int capacity;
    private final TransportStorage<?> storage;
    /** Plugging contents back in must not write them straight back out. */
    private boolean loading;

    private ItemTransportStorage(ItemStack stack, TransportType<?> type, int capacity) {
        this.stack = stack;
        this.type = type;
        this.capacity = capacity;
        this.storage = type.createStorage(this);
        // Set before filling, so the inserts made while loading do not save the contents back to
        // the stack.
        this.loading = true;
        TransportContents<?> saved = stack.get(MowLibDataComponents.TRANSPORT_CONTENTS.get());
        // Saved contents of another type are not loaded. They stay on the stack until the first
        // change overwrites them.
        if (saved != null && saved.type() == type) {
            fill(saved, this.storage);
        }
        this.loading = false;
    }

    /** Null unless the item is an {@link ITransportStorageItem} — a plain item has no tank. */
    @Nullable
    public static ItemTransportStorage open(ItemStack stack) {
        if (stack.getItem() instanceof ITransportStorageItem item) {
            return new ItemTransportStorage(stack, item.storageType(stack),
                    item.storageCapacity(stack));
        }
        return null;
    }

    public ItemStack stack() {
        return this.stack;
    }

    public TransportType<?> type() {
        return this.type;
    }

    public TransportStorage<?> storage() {
        return this.storage;
    }

    /** The storage, at the type its item holds. */
    @SuppressWarnings("unchecked")
    public <R extends Resource> TransportStorage<R> handler(TransportType<R> expected) {
        if (expected != this.type) {
            // Types are compared by identity, so a mismatch throws rather than returning a wrongly
            // cast storage.
            throw new IllegalArgumentException("Item holds " + this.type.getId() + ", not " + expected.getId());
        }
        return (TransportStorage<R>) this.storage;
    }

    /** What is in the first slot, in the type's units. */
    public long amount() {
        // Counts only slot 0; contents of any other tank are left out.
        return this.storage.getAmountAsLong(0);
    }

    public int capacity() {
        return this.capacity;
    }

    @Override
    public void onStorageChanged(TransportType<?> type) {
        // Each change rewrites the whole component with a fresh snapshot.
        if (!this.loading) {
            this.stack.set(MowLibDataComponents.TRANSPORT_CONTENTS.get(), snapshot(this.type, this.storage));
        }
    }

    @Override
    public int getCapacity(TransportType<?> asked) {
        // The same capacity whatever type was asked — an item's storage is a single pool.
        return this.capacity;
    }

    // ---- Snapshots -----------------------------------------------------------

    /**
     * The non-empty contents of a storage as resources and amounts.
     */
    public static <R extends Resource> TransportContents<R> snapshot(TransportType<R> type, ResourceHandler<?> typed) {
        // Unchecked: the handler's resources must really be of type R.
        ResourceHandler<R> handler = (ResourceHandler<R>) typed;
        List<ResourceStack<R>> entries = new ArrayList<>();
        for (int index = 0; index < handler.size(); index++) {
            R resource = handler.getResource(index);
            // Read as an int. Empty resources and zero amounts are left out, so a snapshot holds
            // only real contents.
            int amount = handler.getAmountAsInt(index);
            if (!resource.isEmpty() && amount > 0) {
                entries.add(new ResourceStack<>(resource, amount));
            }
        }
        return new TransportContents<>(type, entries);
    }

    /**
     * Pours contents into a storage, inside the currently open transaction if there is one.
     */
    public static <R extends Resource> void fill(TransportContents<R> contents, TransportStorage<?> storage) {
        // Joins an open transaction as a nested one, so the fill is undone if the outer one is
        // rolled back. With none open, it runs on its own root transaction.
        TransactionContext running = Transaction.getLifecycle() == Transaction.Lifecycle.OPEN
                ? Transaction.getCurrentOpenedTransaction() : null;
        try (Transaction transaction = Transaction.open(running)) {
            contents.insertInto((ResourceHandler<R>) storage, transaction);
            transaction.commit();
        }
    }
}

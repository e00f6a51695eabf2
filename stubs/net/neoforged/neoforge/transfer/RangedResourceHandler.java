// Stand-in for NeoForge's RangedResourceHandler: only what MowLib calls.
package net.neoforged.neoforge.transfer;

import java.util.Objects;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** A view of the indices {@code start} (inclusive) to {@code end} (exclusive) of another handler. */
public class RangedResourceHandler<T extends Resource> implements ResourceHandler<T> {
    private final ResourceHandler<T> handler;
    private final int start;
    private final int end;

    private RangedResourceHandler(ResourceHandler<T> handler, int start, int end) {
        Objects.checkFromToIndex(start, end, handler.size());
        this.handler = handler;
        this.start = start;
        this.end = end;
    }

    public static <T extends Resource> RangedResourceHandler<T> ofSingleIndex(ResourceHandler<T> handler, int index) {
        return new RangedResourceHandler<>(handler, index, index + 1);
    }

    private int inner(int index) {
        return this.start + Objects.checkIndex(index, size());
    }

    @Override
    public int size() {
        return this.end - this.start;
    }

    @Override
    public T getResource(int index) {
        return this.handler.getResource(inner(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return this.handler.getAmountAsLong(inner(index));
    }

    @Override
    public long getCapacityAsLong(int index, T resource) {
        return this.handler.getCapacityAsLong(inner(index), resource);
    }

    @Override
    public boolean isValid(int index, T resource) {
        return this.handler.isValid(inner(index), resource);
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        return this.handler.insert(inner(index), resource, amount, transaction);
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        return this.handler.extract(inner(index), resource, amount, transaction);
    }
}

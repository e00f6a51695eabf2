// Stand-in for NeoForge's StacksResourceHandler: only what MowLib calls.
package net.neoforged.neoforge.transfer;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.NonNullList;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.util.ValueIOSerializable;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A handler over a list of stacks ({@code S}), one per index. Each index is journaled on its own;
 * {@link #onContentsChanged} is called for each changed index after the outermost commit. Saves
 * and loads its contents under the key "stacks".
 */
public abstract class StacksResourceHandler<S, T extends Resource> implements ResourceHandler<T>, ValueIOSerializable {
    protected NonNullList<S> stacks;
    protected final S emptyStack;
    private final Codec<List<ResourceStack<T>>> codec;
    private final List<IndexJournal> journals = new ArrayList<>();

    protected StacksResourceHandler(NonNullList<S> stacks, S emptyStack, Codec<ResourceStack<T>> stackCodec) {
        this.stacks = stacks;
        this.emptyStack = emptyStack;
        this.codec = stackCodec.listOf();
    }

    protected abstract T getResourceFrom(S stack);

    protected abstract int getAmountFrom(S stack);

    /** A stack of a positive amount of a resource. */
    protected abstract S getStackFrom(T resource, int amount);

    protected abstract int getCapacity(int index, T resource);

    /** Called after the outermost commit that changed the index, with its contents from before. */
    protected void onContentsChanged(int index, S previousContents) {
    }

    public void setStacks(NonNullList<S> stacks) {
        this.stacks = stacks;
    }

    @Override
    public int size() {
        return this.stacks.size();
    }

    @Override
    public T getResource(int index) {
        return getResourceFrom(this.stacks.get(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return getAmountFrom(this.stacks.get(index));
    }

    @Override
    public long getCapacityAsLong(int index, T resource) {
        return getCapacity(index, resource);
    }

    @Override
    public boolean isValid(int index, T resource) {
        return true;
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, size());
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        S stack = this.stacks.get(index);
        int stored = getAmountFrom(stack);
        if (stored > 0 && !resource.equals(getResourceFrom(stack)) || !isValid(index, resource)) return 0;
        int inserted = Math.min(amount, getCapacity(index, resource) - stored);
        if (inserted <= 0) return 0;
        journal(index).updateSnapshots(transaction);
        this.stacks.set(index, getStackFrom(resource, stored + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, size());
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        S stack = this.stacks.get(index);
        int stored = getAmountFrom(stack);
        if (stored <= 0 || !resource.equals(getResourceFrom(stack))) return 0;
        int extracted = Math.min(amount, stored);
        if (extracted <= 0) return 0;
        journal(index).updateSnapshots(transaction);
        this.stacks.set(index, extracted == stored ? this.emptyStack : getStackFrom(resource, stored - extracted));
        return extracted;
    }

    private IndexJournal journal(int index) {
        while (this.journals.size() <= index) this.journals.add(new IndexJournal(this.journals.size()));
        return this.journals.get(index);
    }

    /** Writes one entry per index, empty ones included, so indices keep their place. */
    @Override
    public void serialize(ValueOutput output) {
        List<ResourceStack<T>> entries = new ArrayList<>(size());
        for (int index = 0; index < size(); index++) {
            entries.add(new ResourceStack<>(getResource(index), getAmountAsInt(index)));
        }
        output.store("stacks", this.codec, entries);
    }

    /** Reads into the current indices; saved entries past the size are dropped, missing ones read as empty. */
    @Override
    public void deserialize(ValueInput input) {
        List<ResourceStack<T>> entries = input.read("stacks", this.codec).orElse(List.of());
        for (int index = 0; index < size(); index++) {
            ResourceStack<T> entry = index < entries.size() ? entries.get(index) : null;
            this.stacks.set(index, entry == null || entry.isEmpty() ? this.emptyStack
                    : getStackFrom(entry.resource(), entry.amount()));
        }
    }

    private final class IndexJournal extends SnapshotJournal<S> {
        private final int index;

        IndexJournal(int index) {
            this.index = index;
        }

        @Override
        protected S createSnapshot() {
            return StacksResourceHandler.this.stacks.get(this.index);
        }

        @Override
        protected void revertToSnapshot(S snapshot) {
            StacksResourceHandler.this.stacks.set(this.index, snapshot);
        }

        @Override
        protected void onRootCommit(S originalState) {
            onContentsChanged(this.index, originalState);
        }
    }
}

// Stand-in for NeoForge's ResourceStacksResourceHandler: only what MowLib calls.
package net.neoforged.neoforge.transfer;

import com.mojang.serialization.Codec;

import net.minecraft.core.NonNullList;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;

/** A handler whose indices hold {@link ResourceStack}s; the capacity is the subclass's. */
public abstract class ResourceStacksResourceHandler<T extends Resource> extends StacksResourceHandler<ResourceStack<T>, T> {
    protected ResourceStacksResourceHandler(int size, T emptyResource, Codec<ResourceStack<T>> stackCodec) {
        ResourceStack<T> empty = new ResourceStack<>(emptyResource, 0);
        super(NonNullList.withSize(size, empty), empty, stackCodec);
    }

    @Override
    protected T getResourceFrom(ResourceStack<T> stack) {
        return stack.resource();
    }

    @Override
    protected int getAmountFrom(ResourceStack<T> stack) {
        return stack.amount();
    }

    @Override
    protected ResourceStack<T> getStackFrom(T resource, int amount) {
        return new ResourceStack<>(resource, amount);
    }

    /** Sets an index outside any transaction; {@link #onContentsChanged} is called at once. */
    public void set(int index, T resource, int amount) {
        ResourceStack<T> previous = this.stacks.get(index);
        this.stacks.set(index, resource.isEmpty() || amount <= 0 ? this.emptyStack : new ResourceStack<>(resource, amount));
        onContentsChanged(index, previous);
    }

    public NonNullList<ResourceStack<T>> copyToList() {
        NonNullList<ResourceStack<T>> copy = NonNullList.withSize(size(), this.emptyStack);
        for (int index = 0; index < size(); index++) copy.set(index, this.stacks.get(index));
        return copy;
    }
}

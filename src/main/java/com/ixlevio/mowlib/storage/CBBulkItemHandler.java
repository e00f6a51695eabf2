/*
 * Stores items in a fixed number of slots that share one capacity and one acceptance predicate,
 * and saves each slot through STACK_CODEC. Any change to the contents runs a callback that the
 * owner supplies. The deprecated insertStack and extractStack wrap the handler's own insert and
 * extract in a root transaction. totalAmount, isEmptyStorage and fullness add up the amounts in
 * all slots, so callers can read how full the store is without walking the slots themselves.
 */
package com.ixlevio.mowlib.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public class CBBulkItemHandler extends ResourceStacksResourceHandler<ItemResource> {

    /**
     * Both fields are optional, so an entry with no resource decodes as ItemResource.EMPTY and one
     * with no amount decodes as 0.
     */
    public static final Codec<ResourceStack<ItemResource>> STACK_CODEC = RecordCodecBuilder.create(instance -> instance.group(
        ItemResource.OPTIONAL_CODEC.optionalFieldOf("resource", ItemResource.EMPTY).forGetter(ResourceStack::resource),
        Codec.INT.optionalFieldOf("amount", 0).forGetter(ResourceStack::amount)
    ).apply(instance, ResourceStack::new));

    private final int capacity;
    private final Predicate<ItemResource> filter;
    private final Runnable onChanged;

    public CBBulkItemHandler(int size, int capacity, Predicate<ItemResource> filter, Runnable onChanged) {
        // Passing STACK_CODEC here means the handler's serialize and deserialize read and write
        // each slot in the shape defined above.
        super(size, ItemResource.EMPTY, STACK_CODEC);
        this.capacity = capacity;
        this.filter = filter;
        this.onChanged = onChanged;
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        // The slot index is ignored, so every slot accepts exactly the same resources.
        return filter.test(resource);
    }

    @Override
    protected int getCapacity(int index, ItemResource resource) {
        // Both arguments are ignored, so every slot has the same limit whatever resource it holds.
        return capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    @Override
    protected void onContentsChanged(int index, ResourceStack<ItemResource> previousContents) {
        // The slot index and the previous contents are discarded, so the owner learns only that
        // something changed.
        onChanged.run();
    }

    @Deprecated
    public int insertStack(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        ItemResource resource = ItemResource.of(stack);
        // Every slot insert shares this one transaction, which is committed once after the loop.
        try (var tx = Transaction.openRoot()) {
            int inserted = 0;
            // The loop stops when the whole count has gone in or the slots run out. For example,
            // with a count of 10 where slot 0 takes 6, slot 1 is asked for 4. The given stack is
            // never shrunk, so the caller must consume the returned count.
            for (int i = 0; i < size() && inserted < stack.getCount(); i++) {
                inserted += insert(i, resource, stack.getCount() - inserted, tx);
            }
            tx.commit();
            return inserted;
        }
    }

    @Deprecated
    public ItemStack extractStack(int maxAmount) {
        for (int i = 0; i < size(); i++) {
            ItemResource resource = getResource(i);
            if (resource.isEmpty()) {
                continue;
            }
            // The cap keeps the result within one ItemStack. With maxAmount Integer.MAX_VALUE and
            // an item that stacks to 64, the request is 64.
            int want = Math.min(maxAmount, resource.getMaxStackSize());
            try (var tx = Transaction.openRoot()) {
                // The method returns from the first non-empty slot even if less than the wanted
                // amount comes out, and later slots are not tried.
                int extracted = extract(i, resource, want, tx);
                tx.commit();
                return resource.toStack(extracted);
            }
        }
        return ItemStack.EMPTY;
    }

    public long totalAmount() {
        // The sum is kept as a long so that several slots near Integer.MAX_VALUE cannot overflow.
        long total = 0L;
        for (int i = 0; i < size(); i++) {
            total += getAmountAsLong(i);
        }
        return total;
    }

    public boolean isEmptyStorage() {
        return totalAmount() == 0L;
    }

    public float fullness() {
        // The capacity is widened to long before it is multiplied by the slot count. For example,
        // one slot with capacity 1024 holding 256 items gives 0.25.
        return (float) totalAmount() / ((long) capacity * size());
    }
}

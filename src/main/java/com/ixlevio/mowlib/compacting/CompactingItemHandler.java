package com.ixlevio.mowlib.compacting;

import com.ixlevio.mowlib.registry.MowLibDataComponents;

import java.util.List;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.transfer.ItemAccessResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Item handler for a compacting pool stored in an item stack's
 * {@link com.ixlevio.mowlib.registry.MowLibDataComponents#COMPACTING_CONTENTS} — one slot per
 * chain tier, counted in whole tier units. An unset pool accepts, in slot 0, a resource without
 * component changes whose chain the storage item allows, and adopts that chain.
 */
public class CompactingItemHandler extends ItemAccessResourceHandler<ItemResource> {
    // The item this handler was created for; other items read as empty
    private final Item storageItem;

    public CompactingItemHandler(ItemAccess access) {
        // At least one slot, so an unset pool can take its first insert
        super(access, Math.max(1, contents(access.getResource()).size()));
        this.storageItem = access.getResource().getItem();
    }

    private static CompactingContents contents(ItemResource r) {
        var c = r.get(MowLibDataComponents.COMPACTING_CONTENTS.get());
        return c == null ? CompactingContents.EMPTY : c;
    }

    private CompactingContents current(ItemResource r) {
        // Another item in the access reads as empty, whatever component it carries.
        return r.is(storageItem) ? contents(r) : CompactingContents.EMPTY;
    }

    private int capacity(ItemResource r) {
        var stack = r.toStack(1);
        // Items that are not ICompactingItem get the default capacity.
        return stack.getItem() instanceof ICompactingItem compacting
                ? compacting.compactingCapacity(stack) : CompactingContents.DEFAULT_CAPACITY;
    }

    private boolean allows(ItemResource r, List<CompactingContents.Tier> chain) {
        var stack = r.toStack(1);
        // Items that are not ICompactingItem allow every chain.
        return !(stack.getItem() instanceof ICompactingItem compacting)
                || compacting.allowsChain(stack, chain);
    }

    @Override
    protected ItemResource getResourceFrom(ItemResource r, int slot) {
        return current(r).resource(slot);
    }

    protected int getAmountFrom(ItemResource r, int slot) {
        return current(r).amount(slot);
    }

    @Override
    public boolean isValid(int slot, ItemResource r) {
        var item = itemAccess.getResource();
        if (!item.is(storageItem)) return false;
        var c = current(item);
        // In a set pool, each slot accepts only its own tier's exact resource.
        if (c.isSet()) return r.equals(c.resource(slot));
        // Unset pool: only slot 0, only plain resources with an allowed chain
        if (slot == 0 && r.getComponentsPatch().isEmpty()) {
            var chain = CompactingChains.find(r.getItem());
            return chain != null && allows(item, chain);
        }
        return false;
    }

    @Override
    protected int getCapacity(int slot, ItemResource r) {
        var item = itemAccess.getResource();
        var c = current(item);
        if (c.isSet()) {
            // What the slot holds plus the whole units that still fit
            return c.amount(slot) + c.room(slot);
        }
        var chain = CompactingChains.find(r.getItem());
        if (chain == null) return 0;
        // If the resource is not a tier of its chain, room(-1) gives 0.
        var fresh = CompactingContents.of(chain, 0, capacity(item));
        return fresh.room(fresh.tierOf(r));
    }

    @Override
    protected ItemResource update(ItemResource r, int slot, ItemResource storedRes, int amount) {
        var c = current(r);
        int index = slot;
        if (!c.isSet()) {
            // Unset pool: adopt the chain of the inserted resource
            var chain = CompactingChains.find(storedRes.getItem());
            if (chain == null) return ItemResource.EMPTY;
            c = CompactingContents.of(chain, 0, capacity(r));
            index = c.tierOf(storedRes);
            if (index < 0) return ItemResource.EMPTY;
        }
        // amount is the slot's new absolute count, applied as a delta in whole units. Going from
        // 11 to 15 adds 4, and any fractional remainder in total is kept.
        var updated = c.plus(index, (long) amount - c.amount(index));
        // A drained pool drops the component instead of storing empty contents.
        return updated.isSet()
                ? r.with(MowLibDataComponents.COMPACTING_CONTENTS.get(), updated)
                : r.without(MowLibDataComponents.COMPACTING_CONTENTS.get());
    }
}

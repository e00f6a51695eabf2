package com.ixlevio.mowlib.compacting;

import com.ixlevio.mowlib.filter.HeldFilters;
import com.ixlevio.mowlib.registry.MowLibDataComponents;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Implemented by items that carry {@link CompactingContents}.
 */
public interface ICompactingItem {

    /** Capacity in top-tier units; default {@link CompactingContents#DEFAULT_CAPACITY}. */
    default int compactingCapacity(ItemStack stack) {
        return CompactingContents.DEFAULT_CAPACITY;
    }

    /**
     * Whether this stack's held filter accepts the chain. Defaults to
     * {@link CompactingChains#filterAllows}; override for a different policy.
     */
    default boolean allowsChain(ItemStack self, List<CompactingContents.Tier> chain) {
        // A held stack that is not a transport filter allows every chain.
        return CompactingChains.filterAllows(HeldFilters.get(self), chain);
    }

    static CompactingContents contents(ItemStack stack) {
        var c = stack.get(MowLibDataComponents.COMPACTING_CONTENTS.get());
        // A missing component reads as EMPTY, with the default capacity.
        return c == null ? CompactingContents.EMPTY : c;
    }

    static void setContents(ItemStack stack, CompactingContents contents) {
        // Unset contents are removed rather than stored, so empty pools carry no component, as in
        // the item handler.
        if (contents.isSet()) {
            stack.set(MowLibDataComponents.COMPACTING_CONTENTS.get(), contents);
        } else {
            stack.remove(MowLibDataComponents.COMPACTING_CONTENTS.get());
        }
    }
}

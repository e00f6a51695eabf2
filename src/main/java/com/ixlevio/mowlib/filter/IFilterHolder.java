/*
 * Gives an object that keeps one filter item transport checks against that filter. Implementors
 * supply getFilter, insertFilter and removeFilter, and the default methods pass the current filter
 * to ITransportFilter's static checks. Each check calls getFilter again, so a swapped filter takes
 * effect on the next call.
 */
package com.ixlevio.mowlib.filter;

import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * Something that holds one filter item and checks transport against it.
 */
public interface IFilterHolder
{
    ItemStack getFilter();

    boolean insertFilter(ItemStack filter);

    ItemStack removeFilter();

    default boolean hasFilter()
    {
        return !getFilter().isEmpty();
    }

    default <R extends Resource> boolean filterAllows(TransportType<R> type, R resource,
                                                      FilterDirection direction)
    {
        return ITransportFilter.allowsMoving(getFilter(), type, resource, direction);
    }

    default <R extends Resource> int filterLimit(TransportType<R> type, R resource, int capacity)
    {
        return ITransportFilter.limitStored(getFilter(), type, resource, capacity);
    }

    /** Whether the filter lets a stack through in no particular direction; empty stacks always pass. */
    default boolean machineFilterAllows(ItemStack stack)
    {
        // An empty stack returns true before ItemResource.of is reached. Any other stack is
        // checked as an item in the NEUTRAL direction.
        return stack.isEmpty() || filterAllows(TransportTypes.ITEMS.get(),
                ItemResource.of(stack), FilterDirection.NEUTRAL);
    }

    /** 0 none, 1 whitelist, 2 blacklist. */
    default int filterStatus()
    {
        // Any item that is not an ITransportFilter, including an empty stack, gives 0.
        ItemStack filter = getFilter();
        if (filter.getItem() instanceof ITransportFilter filterItem)
            return filterItem.isBlacklist(filter) ? 2 : 1;
        return 0;
    }
}

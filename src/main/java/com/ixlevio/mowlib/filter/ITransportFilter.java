package com.ixlevio.mowlib.filter;

import com.ixlevio.mowlib.transport.TransportType;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * Implemented by filter items that decide which resources a transport may move, and how much
 * of a resource may be stored.
 */
public interface ITransportFilter
{
    /** The direction this filter governs - checked before {@link #allows} runs. */
    FilterDirection getDirection(ItemStack filter);

    /** May this resource move in this filter's direction? */
    <R extends Resource> boolean allows(ItemStack filter, TransportType<R> type, R resource);

    /**
     * How much of a resource may be stored, given the reported capacity. Consulted only for
     * {@link FilterDirection#INSERT} filters. Defaults to the capacity unchanged.
     */
    default <R extends Resource> int limit(ItemStack filter, TransportType<R> type, R resource, int capacity)
    {
        return capacity;
    }

    /** Whether the filter runs in blacklist mode rather than whitelist mode. */
    boolean isBlacklist(ItemStack filter);

    /** Does the transport's slot hold a filter that governs the given direction? */
    static boolean applies(ItemStack filter, FilterDirection direction)
    {
        // A stack whose item is not an ITransportFilter never applies, and neither does a filter
        // set to the other direction.
        return filter.getItem() instanceof ITransportFilter f && f.getDirection(filter) == direction;
    }

    /** True when no filter governs this direction, otherwise the filter's verdict. */
    static <R extends Resource> boolean allowsMoving(ItemStack filter, TransportType<R> type, R resource,
            FilterDirection direction)
    {
        // With no filter for this direction, nothing is blocked, so an empty or wrong-direction
        // filter slot allows everything.
        if (!applies(filter, direction)) return true;
        // The cast holds because applies has already matched the item as an ITransportFilter.
        return ((ITransportFilter) filter.getItem()).allows(filter, type, resource);
    }

    /** The capacity for a resource, as limited by an insert filter if one applies. */
    static <R extends Resource> int limitStored(ItemStack filter, TransportType<R> type, R resource, int capacity)
    {
        // Only INSERT filters may shrink the capacity; any other filter leaves it unchanged.
        if (!applies(filter, FilterDirection.INSERT)) return capacity;
        return ((ITransportFilter) filter.getItem()).limit(filter, type, resource, capacity);
    }
}

package com.ixlevio.mowlib.transport;

import com.ixlevio.mowlib.filter.FilterDirection;

import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * Implemented by whatever owns a {@link TransportStorage}.
 */
public interface TransportStorageHost {
    /**
     * Called whenever a storage's contents change.
     *
     * @param type the type whose storage changed
     */
    void onStorageChanged(TransportType<?> type);

    /**
     * @param type the transport type
     * @return the capacity of the storage for the given type
     */
    int getCapacity(TransportType<?> type);

    /**
     * The per-resource capacity limit, applied on top of the regular slot capacity.
     *
     * @param normalLimit the limit without any per-resource restrictions
     * @return the limit for this specific resource
     */
    default <R extends Resource> int getSlotLimit(TransportType<R> type, R resource, int normalLimit) {
        // The default adds no per-resource limit. ItemTransportType.Storage still raises any
        // result below 1 up to 1.
        return normalLimit;
    }

    /**
     * The number of separate buffers for the given type.
     *
     * @return the number of buffers
     */
    default int getTankCount(TransportType<?> type) {
        // The default is a single buffer for every type.
        return 1;
    }

    /**
     * Whether a resource is allowed through by a resource filter.
     *
     * @param direction which way the resource is moving
     * @param resource  the resource being moved
     * @return whether the resource is allowed
     */
    default <R extends Resource> boolean filterAllows(TransportType<R> type, R resource, FilterDirection direction) {
        // The default lets every resource through in both directions.
        return true;
    }

    /**
     * A resource-specific cap lower than the storage capacity.
     *
     * @param capacity the capacity without any per-resource restrictions
     * @param resource the resource being checked
     * @return the limit for this specific resource
     */
    default <R extends Resource> int filterLimit(TransportType<R> type, R resource, int capacity) {
        // The default returns the capacity unchanged, so taking the minimum with it has no effect.
        return capacity;
    }
}

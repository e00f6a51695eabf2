package com.ixlevio.mowlib.transport;

import net.minecraft.world.item.ItemStack;

/**
 * An item that is a transport storage, by declaring a {@link TransportType} and a
 * capacity for it. The contents live on the stack, see {@link ItemTransportStorage}.
 */
public interface ITransportStorageItem {
    /**
     * Asked per stack, each time a storage is opened over it.
     */
    TransportType<?> storageType(ItemStack stack);

    /**
     * @return how much the storage on this stack holds.
     */
    int storageCapacity(ItemStack stack);
}

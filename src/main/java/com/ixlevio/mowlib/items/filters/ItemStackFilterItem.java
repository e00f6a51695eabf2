package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.transport.TransportType;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * Matches a resource only if it is one of the resources in the filter's list.
 */
public class ItemStackFilterItem extends BaseFilterItem {

	public ItemStackFilterItem(Item.Properties properties) {
		super(properties, FilterDirection.INSERT);
	}

	@Override
	protected <R extends Resource> boolean matches(ItemStack filter, TransportType<R> type, R resource,
												   FilterData.Entry entry) {
		// Relies on the resource's equality; an empty list matches nothing.
		return listResources(type, entry).contains(resource);
	}
}

/*
 * Lets every resource through and instead caps the amount per transfer from the list's summed
 * counts. matches and allows both return true, the list is used for every transport type, and
 * blacklisting cannot be toggled.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.transport.TransportType;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * A filter that allows everything but limits each transfer to the summed counts
 * of the stacks in its list. With nothing counted, the capacity is untouched.
 */
public class RestrictedFilterItem extends BaseFilterItem {

	public RestrictedFilterItem(Item.Properties properties) {
		super(properties, FilterDirection.INSERT);
	}

	@Override
	protected <R extends Resource> boolean matches(ItemStack filter, TransportType<R> type, R resource,
												   FilterData.Entry entry) {
		return true;
	}

	@Override
	public <R extends Resource> boolean allows(ItemStack filter, TransportType<R> type, R resource) {
		return true;
	}

	@Override
	protected boolean usesListFor(TransportType<?> type) {
		return true;
	}

	@Override
	protected boolean canToggleBlacklist() {
		return false;
	}

	@Override
	public <R extends Resource> int limit(ItemStack filter, TransportType<R> type, R resource, int capacity) {
		int cap = getEntry(filter, type).list().stream()
				.mapToInt(ItemStackTemplate::count).sum();
		// List counts of 16 and 32 give a cap of 48, so a capacity of 64 becomes 48 while a
		// capacity of 20 stays 20. An empty list sums to 0 and returns capacity unchanged.
		return cap > 0 ? Math.min(cap, capacity) : capacity;
	}
}

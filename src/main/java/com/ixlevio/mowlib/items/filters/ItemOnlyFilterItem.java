/*
 * Narrows the filter base to item transport in the insert direction. handlesType accepts only the
 * items type, and usesListFor needs both the usesList hook and that type. matches turns an item
 * resource into a stack before handing it to matchesItem, so subclasses only judge stacks and any
 * other resource fails.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * A filter restricted to item transport; subclasses decide item matching only.
 */
public abstract class ItemOnlyFilterItem extends BaseFilterItem {

	protected ItemOnlyFilterItem(Item.Properties properties) {
		super(properties, FilterDirection.INSERT);
	}

	protected abstract boolean matchesItem(ItemStack stack, FilterData.Entry entry);

	/**
	 * Subclasses return false here to stop using the list, and usesListFor then reports false even
	 * for items.
	 */
	protected boolean usesList() {
		return true;
	}

	@Override
	protected boolean handlesType(TransportType<?> type) {
		return type == TransportTypes.ITEMS.get();
	}

	@Override
	protected boolean usesListFor(TransportType<?> type) {
		return usesList() && handlesType(type);
	}

	@Override
	protected <R extends Resource> boolean matches(ItemStack filter, TransportType<R> type, R resource,
												   FilterData.Entry entry) {
		return resource instanceof ItemResource item && matchesItem(item.toStack(), entry);
	}
}

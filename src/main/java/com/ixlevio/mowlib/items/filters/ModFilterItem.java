/*
 * Passes a resource when its registry namespace equals the namespace of any resource in the list
 * for its transport type. For example, incoming minecraft:stone matches a list holding
 * minecraft:dirt.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.transport.TransportType;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * Matches a resource only if its registry namespace equals that of one of the
 * resources listed.
 */
public class ModFilterItem extends BaseFilterItem {

	public ModFilterItem(Item.Properties properties) {
		super(properties, FilterDirection.INSERT);
	}

	@Override
	protected <R extends Resource> boolean matches(ItemStack filter, TransportType<R> type, R resource,
												   FilterData.Entry entry) {
		Identifier incoming = type.getRegistryName(resource);
		// A resource with no registry name never matches, and listed resources without one are
		// skipped in the anyMatch below.
		if (incoming == null)
			return false;
		return listResources(type, entry).stream()
				.map(type::getRegistryName)
				.anyMatch(listed -> listed != null && listed.getNamespace().equals(incoming.getNamespace()));
	}
}

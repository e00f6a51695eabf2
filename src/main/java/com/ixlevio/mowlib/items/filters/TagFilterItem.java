/*
 * Passes items and fluids that carry a tag selected on any tag getter in the filter's list.
 * acceptsListEntry only admits getters with a selected tag, and describeListEntry shows that tag
 * as #namespace:path. matches walks the list, rebuilding each stack and testing its tag with
 * inTag. Items are tested against item tags and then, for block items, block tags; fluids are
 * tested against fluid tags.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * Allow an item or fluid only if it carries a tag chosen in this filter.
 * The list holds tag getters; the tag each one has selected counts, and the
 * filter passes anything carrying any of them.
 */
public class TagFilterItem extends BaseFilterItem {

	public TagFilterItem(Item.Properties properties, FilterDirection direction) {
		super(properties, direction);
	}

	@Override
	protected boolean handlesType(TransportType<?> type) {
		return type == TransportTypes.ITEMS.get() || type == TransportTypes.FLUIDS.get();
	}

	@Override
	protected boolean usesListFor(TransportType<?> type) {
		// The list is used exactly for the types this filter handles, which are items and fluids.
		return handlesType(type);
	}

	@Override
	protected boolean acceptsListEntry(ItemStack filter, ItemStack entry) {
		return TagGetterItem.selectedTag(entry).isPresent();
	}

	@Override
	protected Component describeListEntry(ItemStack entry) {
		Optional<Identifier> tag = TagGetterItem.selectedTag(entry);
		return tag.isPresent()
				? Component.literal("#" + tag.get())
				: super.describeListEntry(entry);
	}

	@Override
	protected <R extends Resource> boolean matches(ItemStack filter, TransportType<R> type, R resource,
												   FilterData.Entry entry) {
		for (ItemStackTemplate template : entry.list()) {
			// A template whose stack selects no tag is skipped, so an empty list, or one holding
			// only cleared getters, matches nothing.
			Optional<Identifier> tag = TagGetterItem.selectedTag(template.create());
			if (tag.isPresent() && inTag(resource, tag.get()))
				return true;
		}
		return false;
	}

	/**
	 * The same tag id is looked up in the item, block or fluid registry depending on the resource
	 * kind, and any other resource type returns false.
	 */
	private static boolean inTag(Resource resource, Identifier tag) {
		if (resource instanceof ItemResource item) {
			if (item.typeHolder().is(TagKey.create(Registries.ITEM, tag)))
				return true;
			// Block tags count for block items too.
			return item.getItem() instanceof BlockItem blockItem
					&& blockItem.getBlock().builtInRegistryHolder()
					.is(TagKey.create(Registries.BLOCK, tag));
		}
		if (resource instanceof FluidResource fluid)
			return fluid.getFluid().defaultFluidState().is(TagKey.create(Registries.FLUID, tag));
		return false;
	}
}

/*
 * insert-direction filter that matches a resource against the list entries, each converted to a
 * resource of the queried transport type.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.transport.TransportType;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public class ItemFilterItem extends BaseFilterItem
{
    public ItemFilterItem(Properties properties)
    {
        super(properties, FilterDirection.INSERT);
    }

    @Override
    protected <R extends Resource> boolean matches(ItemStack filterStack, TransportType<R> type, R resource, FilterData.Entry entry)
    {
        // entries that don't convert for this type are dropped by listResources. an empty result
        // matches nothing, so a whitelist then refuses every resource.
        return listResources(type, entry).stream()
                .anyMatch(match -> type.isSameKind(match, resource));
    }
}

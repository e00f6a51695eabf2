package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;

import net.minecraft.world.item.ItemStack;

public class DurabilityFilterItem extends ItemOnlyFilterItem
{
    public DurabilityFilterItem(Properties properties)
    {
        super(properties);
    }

    @Override
    protected boolean usesList()
    {
        return false;
    }

    @Override
    protected boolean matchesItem(ItemStack stack, FilterData.Entry entry)
    {
        // The list is ignored; any item that has lost durability matches.
        return stack.isDamaged();
    }
}

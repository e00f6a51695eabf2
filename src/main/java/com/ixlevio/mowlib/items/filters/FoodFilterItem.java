/*
 * item-only filter with no list that matches stacks carrying edible food.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public class FoodFilterItem extends ItemOnlyFilterItem
{
    public FoodFilterItem(Properties properties)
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
        // stacks without a FOOD component read as null and fail, and food with 0 nutrition fails
        // too.
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null && food.nutrition() > 0;
    }
}

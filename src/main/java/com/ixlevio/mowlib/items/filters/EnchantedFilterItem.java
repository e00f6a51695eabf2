/*
 * item-only filter with no list that matches any stack carrying at least one enchantment.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class EnchantedFilterItem extends ItemOnlyFilterItem
{
    public EnchantedFilterItem(Properties properties)
    {
        super(properties);
    }

    public static boolean hasEnchantments(ItemStack stack)
    {
        // checks the enchantment component that crafting reads, through
        // EnchantmentHelper.getEnchantmentsForCrafting.
        return !EnchantmentHelper.getEnchantmentsForCrafting(stack).isEmpty();
    }

    @Override
    protected boolean usesList()
    {
        // with usesList false, the list is never read and the entry argument is ignored.
        return false;
    }

    @Override
    protected boolean matchesItem(ItemStack stack, FilterData.Entry entry)
    {
        return hasEnchantments(stack);
    }
}

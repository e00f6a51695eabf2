/*
 * item-only filter that matches when the stack shares at least one enchantment with any listed
 * entry, at any level on either side.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class EnchantedFuzzyFilterItem extends ItemOnlyFilterItem
{
    public EnchantedFuzzyFilterItem(Properties properties)
    {
        super(properties);
    }

    @Override
    protected boolean matchesItem(ItemStack stack, FilterData.Entry entry)
    {
        ItemEnchantments enchants = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        // returns at the first shared enchantment. an unenchanted stack or an empty list never
        // matches, and a level above 0 just means the entry carries that enchantment.
        for(Holder<Enchantment> enchantment : enchants.keySet())
            for(ItemStackTemplate listed : entry.list())
                if(EnchantmentHelper.getEnchantmentsForCrafting(listed.create()).getLevel(enchantment) > 0)
                    return true;
        return false;
    }
}

/*
 * item-only filter that matches an enchanted stack when each of its enchantments is found, at the
 * same level, on a listed entry whose enchantment count equals the stack's.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class EnchantedExactFilterItem extends ItemOnlyFilterItem
{
    public EnchantedExactFilterItem(Properties properties)
    {
        super(properties);
    }

    @Override
    protected boolean matchesItem(ItemStack stack, FilterData.Entry entry)
    {
        ItemEnchantments enchants = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        // a stack with no enchantments never matches, even against an empty list.
        if(enchants.isEmpty())
            return false;
        for(Holder<Enchantment> enchantment : enchants.keySet())
        {
            int level = enchants.getLevel(enchantment);
            boolean found = false;
            for(ItemStackTemplate listed : entry.list())
            {
                ItemEnchantments filterEnchants = EnchantmentHelper.getEnchantmentsForCrafting(listed.create());
                // different enchantments may be satisfied by different entries. example: a stack
                // with Sharpness 3 and Unbreaking 2 matches two entries that each have two
                // enchantments, one with Sharpness 3 and the other with Unbreaking 2.
                if(filterEnchants.size() == enchants.size() && filterEnchants.getLevel(enchantment) == level)
                {
                    found = true;
                    break;
                }
            }
            if(!found)
                return false;
        }
        return true;
    }
}

/*
 * item-only filter whose list gives a target: a stack matches when its enchantment count equals
 * the total enchantment count over all listed entries.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.filter.FilterData;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class EnchantedCountFilterItem extends ItemOnlyFilterItem
{
    public EnchantedCountFilterItem(Properties properties)
    {
        super(properties);
    }

    @Override
    protected boolean matchesItem(ItemStack stack, FilterData.Entry entry)
    {
        // example: entries with 2 and 1 enchantments give 3, so only stacks with exactly 3 pass. a
        // total of 0 never matches.
        int target = entry.list().stream()
                .mapToInt(listed -> EnchantmentHelper.getEnchantmentsForCrafting(listed.create()).size())
                .sum();
        return target > 0 && EnchantmentHelper.getEnchantmentsForCrafting(stack).size() == target;
    }
}

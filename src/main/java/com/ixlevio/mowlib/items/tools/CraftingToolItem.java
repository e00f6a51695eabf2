/*
 * Gives a crafting tool back from the grid as the recipe remainder: an undamageable stack returns
 * unchanged as one item, while a damageable one returns one point more worn.
 */
package com.ixlevio.mowlib.items.tools;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.jetbrains.annotations.Nullable;

public class CraftingToolItem extends Item
{
    public CraftingToolItem(Item.Properties properties) {
        super(properties);
    }

    @Nullable
    public ItemStackTemplate getCraftingRemainder(ItemInstance stack) {
        if(stack instanceof ItemStack stackReal)
        {
            if (!stackReal.isDamageableItem()) {
                return ItemStackTemplate.fromNonEmptyStack(stackReal.copyWithCount(1));
            } else {
                ItemStack copy = stackReal.copyWithCount(1);
                copy.setDamageValue(copy.getDamageValue() + 1);
                // Example: with max damage 64 and damage 63, the copy reaches 64, so null is
                // returned and the tool is used up.
                if (copy.getDamageValue() >= copy.getMaxDamage()) {
                    return null;
                } else {
                    return ItemStackTemplate.fromNonEmptyStack(copy);
                }
            }
        }
        // Any instance that is not a real stack gets back a fresh, single item of this type.
        return new ItemStackTemplate(this,1);
    }
}

// Stand-in for Minecraft's CraftingRecipe: only what MowLib calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/** A recipe of the crafting table. */
public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<CraftingRecipe> getType() {
        return RecipeType.CRAFTING;
    }

    /** What stays in each grid slot after crafting: each item's crafting remainder, or empty. */
    default NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            ItemStackTemplate remainder = stack.isEmpty() ? null : stack.getItem().getCraftingRemainder(stack);
            if (remainder != null) remaining.set(i, remainder.create());
        }
        return remaining;
    }
}

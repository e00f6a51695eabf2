/*
 * Checks the reset recipe that the server loads from the mod's data. A lone work card or filter in
 * the crafting grid is found through the server's recipe manager and assembles into its group's
 * base. The result's components equal those of a fresh base, so stored work positions are dropped.
 * The second test calls PickerResetRecipe.INSTANCE.matches directly and expects no match for an
 * empty grid, two items, a base itself, or an item outside any group.
 */
package com.ixlevio.mowlib.picker;

import static com.ixlevio.mowlib.registry.MowLibItems.FILTER_BASE;
import static com.ixlevio.mowlib.registry.MowLibItems.FILTER_ITEM;
import static com.ixlevio.mowlib.registry.MowLibItems.TAG_GETTER;
import static com.ixlevio.mowlib.registry.MowLibItems.WORKCARD_AREA;
import static com.ixlevio.mowlib.registry.MowLibItems.WORKCARD_BASE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.recipes.PickerResetRecipe;
import com.ixlevio.mowlib.registry.MowLibDataComponents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import org.junit.jupiter.api.Test;

/** The reset recipe, loaded from the mod's data, crafts a single filter or work card back into its base. */
class ResetRecipeTest
{
    private static CraftingInput grid(ItemStack... stacks)
    {
        // A 3x3 grid starts with nine empty slots.
        List<ItemStack> slots = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        // Stacks go to the odd slots 1, 3, 5 and 7: one stack sits top middle, and two sit top
        // middle and middle left. A fifth stack would index slot 9 and throw.
        for (int i = 0; i < stacks.length; i++) slots.set(2 * i + 1, stacks[i]);
        return CraftingInput.of(3, 3, slots);
    }

    @Test
    void aSingleChoiceCraftsBackIntoItsBase()
    {
        TestWorld world = new TestWorld();
        ItemStack card = new ItemStack(WORKCARD_AREA.get());
        // The card carries a stored position, so the component check below proves the reset drops
        // it.
        card.set(MowLibDataComponents.WORK_POSITIONS.get(), List.of(BlockPos.ZERO));
        for (ItemStack choice : List.of(card, new ItemStack(FILTER_ITEM.get())))
        {
            CraftingInput input = grid(choice);
            // The recipe manager picks whichever loaded crafting recipe matches the grid, and
            // orElseThrow fails the test if none does.
            ItemStack result = world.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, world.level)
                    .orElseThrow().value().assemble(input);
            assertEquals(choice.is(FILTER_ITEM.get()) ? FILTER_BASE.get() : WORKCARD_BASE.get(), result.getItem());
            // A fresh stack of the result item has the default patch, so equal patches mean the
            // result keeps no changed component.
            assertEquals(new ItemStack(result.getItem()).getComponentsPatch(), result.getComponentsPatch());
        }
    }

    @Test
    void twoItemsOrAnItemOfNoGroupDoNotMatch()
    {
        TestWorld world = new TestWorld();
        // An empty grid, a filter next to a work card, a filter base alone, and the tag getter,
        // which belongs to no picker group.
        for (CraftingInput input : List.of(grid(), grid(new ItemStack(FILTER_ITEM.get()), new ItemStack(WORKCARD_AREA.get())),
                grid(new ItemStack(FILTER_BASE.get())), grid(new ItemStack(TAG_GETTER.get()))))
            assertFalse(PickerResetRecipe.INSTANCE.matches(input, world.level));
    }
}

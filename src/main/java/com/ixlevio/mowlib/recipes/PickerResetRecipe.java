/*
 * Matches a grid holding exactly one non-empty stack whose item ItemPicker.forReset maps to a
 * PickerGroup, and outputs one fresh stack of that group's base item. Both matches and assemble go
 * through groupOf, so they agree on the grid. The output is a new stack, so nothing from the
 * input's components carries over.
 */
package com.ixlevio.mowlib.recipes;

import com.ixlevio.mowlib.picker.ItemPicker;
import com.ixlevio.mowlib.picker.PickerGroup;
import com.ixlevio.mowlib.registry.MowLibRecipes;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Crafts a single item that {@link ItemPicker#forReset} assigns to a group back into
 * that group's plain base item.
 */
public class PickerResetRecipe extends CustomRecipe {
    public static final PickerResetRecipe INSTANCE = new PickerResetRecipe();

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return groupOf(input).isPresent();
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return groupOf(input)
                .map(group -> new ItemStack(group.base().get()))
                .orElse(ItemStack.EMPTY);
    }

    @Override
    public RecipeSerializer<PickerResetRecipe> getSerializer() {
        return MowLibRecipes.PICKER_RESET.get();
    }

    private static Optional<PickerGroup> groupOf(CraftingInput input) {
        ItemStack found = null;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) continue;
            if (found != null) return Optional.empty(); // exactly one item otherwise
            found = stack;
        }
        // An empty grid yields no group; otherwise the item alone decides, ignoring the stack's
        // count and components.
        return found == null ? Optional.empty() : ItemPicker.forReset(found.getItem());
    }
}

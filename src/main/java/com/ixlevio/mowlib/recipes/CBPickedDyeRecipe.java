/*
 * Turns a crafting grid that holds nothing but one color picker carrying a DYED_COLOR component
 * into a single custom dye. Both matches and assemble run findPicker over the grid, so assemble
 * only builds output for a grid that matches accepted, and returns EMPTY otherwise. The dye copies
 * the picker's color. When the picker also carries PICKED_BLOCK, the dye gets a translated name
 * built from that block's name.
 */
package com.ixlevio.mowlib.recipes;

import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.registry.MowLibItems;
import com.ixlevio.mowlib.registry.MowLibRecipes;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public class CBPickedDyeRecipe extends CustomRecipe {
    public static final CBPickedDyeRecipe INSTANCE = new CBPickedDyeRecipe();

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return findPicker(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack picker = findPicker(input);
        if (picker == null) return ItemStack.EMPTY;

        // The dye takes the picker's color and, if known, is named after the picked block.
        ItemStack dye = new ItemStack(MowLibItems.CUSTOM_DYE.get());
        // findPicker only returns stacks that have DYED_COLOR, so the value copied here is
        // present.
        dye.set(DataComponents.DYED_COLOR, picker.get(DataComponents.DYED_COLOR));
        Block block = picker.get(MowLibDataComponents.PICKED_BLOCK.get());
        if (block != null) {
            dye.set(DataComponents.ITEM_NAME,
                    Component.translatable("item.mowlib.custom_dye.from_block", block.getName()));
        }
        return dye;
    }

    @Override
    public RecipeSerializer<CBPickedDyeRecipe> getSerializer() {
        return MowLibRecipes.PICKED_DYE.get();
    }

    /** The single colored color picker in the grid, or null if anything else is present. */
    @Nullable
    private static ItemStack findPicker(CraftingInput input) {
        ItemStack picker = null;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) continue;
            // A second picker, or a picker without a color, falls to the else branch and rejects
            // the whole grid.
            if (picker == null && stack.is(MowLibItems.COLOR_PICKER.get()) && stack.has(DataComponents.DYED_COLOR)) {
                picker = stack;
            } else {
                return null;
            }
        }
        // Null when every slot is empty.
        return picker;
    }
}

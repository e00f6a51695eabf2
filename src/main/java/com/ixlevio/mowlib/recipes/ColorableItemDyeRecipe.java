/*
 * Recolors one item from the dyeable_in_crafting tag using every dye in the grid. findTarget
 * decides the match: exactly one tagged stack, at least one stack that IColorableBlock.dyeColorOf
 * recognises, and nothing else. assemble repeats that check, then folds each dye color into a
 * running value through IColorableBlock.mixDye and stores the result on a one-item copy of the
 * target.
 */
package com.ixlevio.mowlib.recipes;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.registry.MowLibRecipes;
import com.ixlevio.mowlib.tint.IColorableBlock;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Mixes every dye in the grid into the color of a single item tagged {@code dyeable_in_crafting},
 * starting from the item's current {@code DYED_COLOR} if it has one.
 */
public class ColorableItemDyeRecipe extends CustomRecipe {
    public static final ColorableItemDyeRecipe INSTANCE = new ColorableItemDyeRecipe();

    public static final TagKey<Item> DYEABLE_IN_CRAFTING = TagKey.create(Registries.ITEM, MowLibReferences.id("dyeable_in_crafting"));

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return findTarget(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack target = findTarget(input);
        if (target == null) return ItemStack.EMPTY;

        DyedItemColor current = target.get(DataComponents.DYED_COLOR);
        // An uncolored target starts from -1; what that starting value means is left to mixDye.
        int color = current != null ? current.rgb() : -1;
        // Dyes are mixed once per occupied slot in slot order, so a slot holding several dyes
        // still counts only once.
        for (int slot = 0; slot < input.size(); slot++) {
            Integer dye = IColorableBlock.dyeColorOf(input.getItem(slot));
            if (dye != null) color = IColorableBlock.mixDye(color, dye);
        }

        // Output count is one even when the target stack holds more.
        ItemStack result = target.copyWithCount(1); // keeps the target's other components
        result.set(DataComponents.DYED_COLOR, new DyedItemColor(color));
        return result;
    }

    @Override
    public RecipeSerializer<ColorableItemDyeRecipe> getSerializer() {
        return MowLibRecipes.COLORABLE_DYE.get();
    }

    @Nullable
    private static ItemStack findTarget(CraftingInput input) {
        ItemStack target = null;
        boolean hasDye = false;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) continue;
            // The tag is tested before the dye check, so a tagged stack always counts as the
            // target, never as a dye.
            if (stack.is(DYEABLE_IN_CRAFTING)) {
                // A second tagged stack rejects the grid.
                if (target != null) return null;
                target = stack;
            } else if (IColorableBlock.dyeColorOf(stack) != null) {
                hasDye = true;
            } else {
                return null;
            }
        }
        return hasDye ? target : null; // needs a target and at least one dye
    }
}

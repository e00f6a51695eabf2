// Stand-in for Minecraft's Recipe: only what MowLib calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe over some input: whether it matches, what it makes, its serializer and type. */
public interface Recipe<I extends RecipeInput> {
    boolean matches(I input, Level level);

    ItemStack assemble(I input);

    RecipeSerializer<? extends Recipe<I>> getSerializer();

    RecipeType<? extends Recipe<I>> getType();
}

// Stand-in for Minecraft's CustomRecipe: only what MowLib calls.
package net.minecraft.world.item.crafting;

/** A crafting recipe whose matching and result are code rather than data. */
public abstract class CustomRecipe implements CraftingRecipe {
    @Override
    public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}

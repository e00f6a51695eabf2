// Stand-in for Minecraft's CraftingInput: only what MowLib calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;

/** A crafting grid of width x height stacks, row by row. */
public final class CraftingInput implements RecipeInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (items.size() != width * height) throw new IllegalArgumentException("A " + width + "x" + height + " grid needs " + width * height + " stacks");
        // The grid keeps its full size here, while Minecraft's CraftingInput.of trims empty border
        // rows and columns, so width and height can shrink there.
        return new CraftingInput(width, height, List.copyOf(items));
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public List<ItemStack> items() {
        return items;
    }
}

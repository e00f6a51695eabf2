// Stand-in for Minecraft's EnchantmentHelper: only what MowLib calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** The enchantments a stack brings to crafting: a book's stored ones, else those applied to it. */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        ItemEnchantments stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
        return stored != null ? stored : stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }
}

// Stand-in for Minecraft's Ingredient: only what MowLib calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

/** Accepts a non-empty stack of any of a set of items (listed, or an item tag). */
public final class Ingredient implements Predicate<@Nullable ItemStack> {
    /** An item id, "#" and an item tag, or a list of item ids. */
    public static final Codec<Ingredient> CODEC = RegistryCodecs.homogeneousList(Registries.ITEM).xmap(Ingredient::new, Ingredient::values);

    private final HolderSet<Item> values;

    private Ingredient(HolderSet<Item> values) {
        this.values = values;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(HolderSet.direct(Arrays.stream(items).map(item -> item.asItem().builtInRegistryHolder()).toList()));
    }

    public HolderSet<Item> values() {
        return values;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        return stack != null && !stack.isEmpty() && values.contains(stack.typeHolder());
    }
}

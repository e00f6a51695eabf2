package com.ixlevio.mowlib.picker;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * One pick-one-of-these window: the base you hold and what you may pick for it.
 *
 * <p>Choices are matched by a predicate, not a list, so items registered later are
 * included as well.
 *
 * @param id            identifies the window across the wire
 * @param base          the item you hold to pick
 * @param isChoice      whether an item may be picked
 * @param activationKey whether an activation key opens it
 * @param resetRecipe   whether a choice can be reset by recipe
 */
public record PickerGroup(
        Identifier id,
        Supplier<? extends Item> base,
        Predicate<Item> isChoice,
        boolean activationKey,
        boolean resetRecipe) {

    public boolean isBase(ItemStack stack) {
        // The base comes from a supplier read on each call, so a group can be built before its
        // item exists.
        return !stack.isEmpty() && stack.is(base.get());
    }

    /**
     * Everything that may be picked. Read from the registry at call time, so it sees
     * items registered by other mods.
     */
    public List<Item> choices() {
        // Scans the whole item registry on every call. The order follows the registry.
        return BuiltInRegistries.ITEM.stream().filter(isChoice).toList();
    }

    public Component title() {
        // An id "a:b" gives the translation key "picker.a.b".
        return Component.translatable("picker." + id.getNamespace() + "." + id.getPath());
    }
}

// Stand-in for NeoForge's ItemCapability: only what MowLib calls.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** A capability of item stacks, answered by the providers registered per item. */
public final class ItemCapability<T, C> {
    private final Identifier name;
    private final Map<Item, ICapabilityProvider<ItemStack, C, T>> providers = new HashMap<>();

    private ItemCapability(Identifier name) {
        this.name = name;
    }

    public static <T, C> ItemCapability<T, C> create(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        return new ItemCapability<>(name);
    }

    void register(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        // A later provider for the same item replaces the earlier one here, unlike NeoForge, which
        // keeps all and returns the first non-null answer.
        this.providers.put(item, provider);
    }

    public @Nullable T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) return null;
        var provider = this.providers.get(stack.getItem());
        return provider == null ? null : provider.getCapability(stack, context);
    }

    @Override
    public String toString() {
        return "ItemCapability[" + this.name + "]";
    }
}

// Stand-in for Minecraft's Items: only the vanilla items MowLib names.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Vanilla items, registered under minecraft:<name> when this class initialises. */
public final class Items {
    /**
     * A plain Item here, whereas Minecraft's air is an AirItem tied to the air block.
     */
    public static final Item AIR = register("air", Item::new);
    public static final Item GLASS_BOTTLE = register("glass_bottle", Item::new);
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", Item::new);

    private Items() {
    }

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }
}

// Stand-in for Minecraft's DataComponents: only the vanilla components MowLib names (and those ItemStack reads).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import org.jetbrains.annotations.Nullable;

/**
 * Vanilla component types, registered under minecraft:<name> when this class initialises. Those
 * holding registry holders (enchantments, potions, attribute modifiers) are transient here: kept
 * on stacks but neither saved nor sent.
 */
public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.intRange(1, 99));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.intRange(1, Integer.MAX_VALUE));
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.intRange(0, Integer.MAX_VALUE));
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", ComponentSerialization.CODEC);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", Codec.BOOL);
    public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color", DyedItemColor.CODEC);
    public static final DataComponentType<FoodProperties> FOOD = register("food", FoodProperties.CODEC);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", null);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments", null);
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", null);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null);

    private DataComponents() {
    }

    /** Saved with the codec and sent as its JSON; a null codec makes it transient. */
    private static <T> DataComponentType<T> register(String name, @Nullable Codec<T> codec) {
        DataComponentType.Builder<T> builder = DataComponentType.builder();
        if (codec != null) builder.persistent(codec).networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(codec));
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), builder.build());
    }
}

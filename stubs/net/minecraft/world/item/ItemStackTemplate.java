// Stand-in for Minecraft's ItemStackTemplate: only what MowLib calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

/** An immutable description of a stack: item, count and the components patched onto the item's defaults. */
public record ItemStackTemplate(Holder<Item> item, int count, DataComponentPatch components) implements ItemInstance {
    /** {"id": item, "count": n (default 1), "components": patch (default none)}. */
    public static final Codec<ItemStackTemplate> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("id").forGetter(ItemStackTemplate::item),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStackTemplate::count),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStackTemplate::components)
    ).apply(i, ItemStackTemplate::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.registry(Registries.ITEM).map(Item::builtInRegistryHolder, Holder::value), ItemStackTemplate::item,
            ByteBufCodecs.VAR_INT, ItemStackTemplate::count,
            DataComponentPatch.STREAM_CODEC, ItemStackTemplate::components,
            ItemStackTemplate::new);

    public ItemStackTemplate(Item item, int count) {
        this(item.builtInRegistryHolder(), count, DataComponentPatch.EMPTY);
    }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack has no template");
        return new ItemStackTemplate(stack.typeHolder(), stack.getCount(), stack.getComponentsPatch());
    }

    /** A new stack as described. */
    public ItemStack create() {
        return new ItemStack(item, count, components);
    }

    @Override
    public Holder<Item> typeHolder() {
        return item;
    }

    @Override
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        Optional<? extends T> patched = components.get(type);
        return patched != null ? patched.orElse(null) : item.value().components().get(type);
    }
}

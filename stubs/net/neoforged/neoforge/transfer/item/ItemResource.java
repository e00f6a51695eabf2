// Stand-in for NeoForge's ItemResource: only what MowLib calls.
package net.neoforged.neoforge.transfer.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.transfer.resource.Resource;

import org.jetbrains.annotations.Nullable;

/** An item with its data components, without a count; equal when item and components are. */
public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);
    /** Encodes like an item stack of one; the empty resource as air. */
    public static final Codec<ItemResource> OPTIONAL_CODEC = ItemStack.CODEC.xmap(ItemResource::of, ItemResource::toStack);
    public static final Codec<ItemResource> CODEC = OPTIONAL_CODEC.comapFlatMap(
            resource -> resource.isEmpty() ? DataResult.error(() -> "Empty item resource") : DataResult.success(resource),
            resource -> resource);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemResource> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /** A stack of one, never handed out, so never changed. */
    private final ItemStack stack;

    private ItemResource(ItemStack stack) {
        this.stack = stack;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    public static ItemResource of(ItemLike item) {
        return of(new ItemStack(item));
    }

    @Override
    public boolean isEmpty() {
        return this.stack.isEmpty();
    }

    public Item getItem() {
        return this.stack.getItem();
    }

    public boolean is(Item item) {
        return this.stack.is(item);
    }

    public Holder<Item> typeHolder() {
        return this.stack.typeHolder();
    }

    public int getMaxStackSize() {
        return this.stack.getMaxStackSize();
    }

    public Component getHoverName() {
        return this.stack.getHoverName();
    }

    public DataComponentPatch getComponentsPatch() {
        return this.stack.getComponentsPatch();
    }

    public <D> @Nullable D get(DataComponentType<? extends D> type) {
        return this.stack.get(type);
    }

    public <D> ItemResource with(DataComponentType<D> type, D value) {
        ItemStack changed = this.stack.copy();
        changed.set(type, value);
        return of(changed);
    }

    public ItemResource without(DataComponentType<?> type) {
        ItemStack changed = this.stack.copy();
        changed.remove(type);
        return of(changed);
    }

    public ItemStack toStack() {
        return toStack(1);
    }

    public ItemStack toStack(int count) {
        return this.stack.copyWithCount(count);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResource other && ItemStack.isSameItemSameComponents(this.stack, other.stack);
    }

    @Override
    public int hashCode() {
        return isEmpty() ? 0 : 31 * getItem().hashCode() + this.stack.getComponents().hashCode();
    }

    @Override
    public String toString() {
        return isEmpty() ? "ItemResource[empty]" : "ItemResource[" + getItem() + " " + getComponentsPatch() + "]";
    }
}

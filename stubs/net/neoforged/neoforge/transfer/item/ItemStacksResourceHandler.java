// Stand-in for NeoForge's ItemStacksResourceHandler: only what MowLib calls.
package net.neoforged.neoforge.transfer.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.StacksResourceHandler;
import net.neoforged.neoforge.transfer.resource.ResourceStack;

/** An item handler over a list of item stacks; an index holds up to the item's max stack size. */
public class ItemStacksResourceHandler extends StacksResourceHandler<ItemStack, ItemResource> {
    private static final Codec<ResourceStack<ItemResource>> STACK_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ItemResource.OPTIONAL_CODEC.fieldOf("resource").forGetter(ResourceStack::resource),
            Codec.INT.fieldOf("amount").forGetter(ResourceStack::amount)
    ).apply(instance, ResourceStack::new));

    public ItemStacksResourceHandler(int size) {
        this(NonNullList.withSize(size, ItemStack.EMPTY));
    }

    public ItemStacksResourceHandler(NonNullList<ItemStack> stacks) {
        super(stacks, ItemStack.EMPTY, STACK_CODEC);
    }

    @Override
    protected ItemResource getResourceFrom(ItemStack stack) {
        return ItemResource.of(stack);
    }

    @Override
    protected int getAmountFrom(ItemStack stack) {
        return stack.getCount();
    }

    @Override
    protected ItemStack getStackFrom(ItemResource resource, int amount) {
        return resource.toStack(amount);
    }

    /** The item's max stack size; 99 (the largest there is) for no item. */
    @Override
    protected int getCapacity(int index, ItemResource resource) {
        return resource.isEmpty() ? 99 : resource.getMaxStackSize();
    }
}

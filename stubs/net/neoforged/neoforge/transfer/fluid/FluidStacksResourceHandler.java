// Stand-in for NeoForge's FluidStacksResourceHandler: only what MowLib calls.
package net.neoforged.neoforge.transfer.fluid;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.StacksResourceHandler;
import net.neoforged.neoforge.transfer.resource.ResourceStack;

/** A fluid handler of tanks, one fluid stack each, all of one capacity. */
public class FluidStacksResourceHandler extends StacksResourceHandler<FluidStack, FluidResource> {
    private static final Codec<ResourceStack<FluidResource>> STACK_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            FluidResource.CODEC.fieldOf("resource").forGetter(ResourceStack::resource),
            Codec.INT.fieldOf("amount").forGetter(ResourceStack::amount)
    ).apply(instance, ResourceStack::new));

    private final int capacity;

    public FluidStacksResourceHandler(int size, int capacity) {
        super(NonNullList.withSize(size, FluidStack.EMPTY), FluidStack.EMPTY, STACK_CODEC);
        this.capacity = capacity;
    }

    @Override
    protected FluidResource getResourceFrom(FluidStack stack) {
        return FluidResource.of(stack);
    }

    @Override
    protected int getAmountFrom(FluidStack stack) {
        return stack.getAmount();
    }

    @Override
    protected FluidStack getStackFrom(FluidResource resource, int amount) {
        return resource.toStack(amount);
    }

    @Override
    protected int getCapacity(int index, FluidResource resource) {
        return this.capacity;
    }
}

// Stand-in for NeoForge's FluidResource: only what MowLib calls.
package net.neoforged.neoforge.transfer.fluid;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.resource.Resource;

/** A fluid, without an amount; equal when the fluids are. */
public final class FluidResource implements Resource {
    public static final FluidResource EMPTY = new FluidResource(Fluids.EMPTY);
    /** The fluid's registry id; the empty resource is "minecraft:empty". */
    public static final Codec<FluidResource> CODEC = BuiltInRegistries.FLUID.byNameCodec()
            .xmap(fluid -> fluid == Fluids.EMPTY ? EMPTY : new FluidResource(fluid), FluidResource::getFluid);
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidResource> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    private final Fluid fluid;

    private FluidResource(Fluid fluid) {
        this.fluid = fluid;
    }

    /**
     * Drops the stack's data components, which NeoForge's FluidResource keeps.
     */
    public static FluidResource of(FluidStack stack) {
        return stack.isEmpty() ? EMPTY : new FluidResource(stack.getFluid());
    }

    @Override
    public boolean isEmpty() {
        return this.fluid == Fluids.EMPTY;
    }

    public Fluid getFluid() {
        return this.fluid;
    }

    /**
     * The new stack never has data components in this stub.
     */
    public FluidStack toStack(int amount) {
        return new FluidStack(this.fluid, amount);
    }

    /** The translation of "fluid.namespace.path" for the fluid's id. */
    public Component getHoverName() {
        return Component.translatable(BuiltInRegistries.FLUID.getKey(this.fluid).toLanguageKey("fluid"));
    }

    @Override
    public boolean equals(Object o) {
        // Compares the fluids only, while NeoForge's FluidResource also compares data components.
        return o instanceof FluidResource other && this.fluid == other.fluid;
    }

    @Override
    public int hashCode() {
        return this.fluid.hashCode();
    }

    @Override
    public String toString() {
        return "FluidResource[" + BuiltInRegistries.FLUID.getKey(this.fluid) + "]";
    }
}

// Stand-in for Minecraft's Fluid (with NeoForge's getFluidType): only what MowLib calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

/** A fluid: its one state here (no levels or flow) and the block that stands for it in the world. */
public abstract class Fluid {
    private final Holder.Reference<Fluid> builtInRegistryHolder = BuiltInRegistries.FLUID.createIntrusiveHolder(this);
    private final FluidState defaultFluidState = new FluidState(this);

    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    protected boolean isEmpty() {
        return false;
    }

    /** The bucket item that holds this fluid (air when none does). */
    public abstract Item getBucket();

    /** The block state placed in the world for this fluid state. */
    protected abstract BlockState createLegacyBlock(FluidState state);

    /** NeoForge: how the fluid behaves when placed. */
    public abstract FluidType getFluidType();

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.FLUID.getKey(this));
    }
}

// Stand-in for Minecraft's FluidState: only what MowLib calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid as it stands in a block (the stand-in's fluids have a single state). */
public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.builtInRegistryHolder().is(tag);
    }

    public BlockState createLegacyBlock() {
        return fluid.createLegacyBlock(this);
    }

    @Override
    public String toString() {
        return "FluidState{" + fluid + "}";
    }
}

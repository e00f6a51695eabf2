// Stand-in for NeoForge's FluidStack: only what MowLib calls.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** An amount (in mB) of a fluid. */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    /**
     * Fixed here, unlike NeoForge's FluidStack, whose amount changes through setAmount, grow and
     * shrink.
     */
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return this.amount <= 0 || this.fluid == Fluids.EMPTY;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : this.fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : this.amount;
    }

    @Override
    public String toString() {
        return this.amount + " mB " + this.fluid;
    }
}

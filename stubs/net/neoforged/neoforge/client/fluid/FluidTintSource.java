// Stand-in for NeoForge's fluid tint source: only what MowLib calls.
package net.neoforged.neoforge.client.fluid;

import net.neoforged.neoforge.fluids.FluidStack;

/** The colour a fluid is tinted with, for a stack of it (ARGB; -1 for untinted). */
@FunctionalInterface
public interface FluidTintSource {
    int colorAsStack(FluidStack stack);
}

// Stand-in for Minecraft's ModelManager: only what MowLib calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.FluidStateModelSet;

/** The loaded models; here only the fluid models. */
public class ModelManager {
    private final FluidStateModelSet fluidStateModelSet = new FluidStateModelSet();

    public FluidStateModelSet getFluidStateModelSet() {
        return fluidStateModelSet;
    }
}

// Stand-in for Minecraft's FluidStateModelSet: only what MowLib calls, plus the models a run registers.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** The fluid models by fluid; a fluid without one gets the missing texture, untinted. */
public class FluidStateModelSet {
    private static final FluidModel MISSING =
            new FluidModel(new Material(Material.BLOCKS_ATLAS, Identifier.withDefaultNamespace("missingno")), null);
    private final Map<Fluid, FluidModel> models = new HashMap<>();

    public void register(Fluid fluid, FluidModel model) {
        models.put(fluid, model);
    }

    public FluidModel get(FluidState state) {
        return models.getOrDefault(state.getType(), MISSING);
    }
}

// Stand-in for Minecraft's EmptyFluid: the fluid of every block that holds none.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public class EmptyFluid extends Fluid {
    /**
     * A new FluidType per instance here; NeoForge returns its one registered empty type.
     */
    private final FluidType fluidType = new FluidType();

    @Override
    protected boolean isEmpty() {
        return true;
    }

    @Override
    public Item getBucket() {
        return Items.AIR;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidType getFluidType() {
        return fluidType;
    }
}

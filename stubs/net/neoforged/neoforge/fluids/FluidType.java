// Stand-in for NeoForge's FluidType: only what MowLib calls.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/**
 * How a fluid behaves when placed in the world. This one places the fluid's default state and
 * never vaporizes; a fluid that behaves otherwise has its own subclass.
 */
public class FluidType {
    public FluidState getStateForPlacement(BlockGetter getter, BlockPos pos, FluidStack stack) {
        return stack.getFluid().defaultFluidState();
    }

    public boolean canBePlacedInLevel(BlockGetter getter, BlockPos pos, FluidStack stack) {
        return !getStateForPlacement(getter, pos, stack).isEmpty();
    }

    public boolean isVaporizedOnPlacement(Level level, BlockPos pos, FluidStack stack) {
        return false;
    }

    /** Called instead of placing when the fluid vaporizes; this type has no effects to show. */
    public void onVaporize(@Nullable LivingEntity entity, Level level, BlockPos pos, FluidStack stack) {
    }
}

/*
 * Provides client-side fluid visuals. fluidColor reads a fluid's tint from the loaded fluid
 * models, and fluid uses that tint to choose between coloured dust and block-texture particles for
 * a short stream between two points.
 */
package com.ixlevio.mowlib.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

public final class MowLibClientParticles
{
    private MowLibClientParticles() {}

    /** The fluid's reported tint as RGB, -1 for untinted. */
    public static int fluidColor(FluidResource resource)
    {
        var state = resource.getFluid().defaultFluidState();
        var source = Minecraft.getInstance().getModelManager().getFluidStateModelSet()
            .get(state).fluidTintSource();
        // A fluid whose model has no tint source is reported as untinted.
        if (source == null) return -1;
        // The tint is sampled for a 1000-unit stack of the fluid. The alpha byte is then masked
        // off so callers get plain RGB, while -1 stays the untinted marker.
        int color = source.colorAsStack(resource.toStack(1000));
        return color == -1 ? -1 : color & 0xFFFFFF;
    }

    /** A scatter of droplets (or coloured specks) drifting from {@code from} towards {@code to}. */
    public static void fluid(Level level, Vec3 from, Vec3 to, FluidResource resource,
        RandomSource random)
    {
        var state = resource.getFluid().defaultFluidState();
        var tint = fluidColor(resource);
        // All ten particles share one velocity: 0.08 per tick along the from-to direction.
        var toward = to.subtract(from).normalize().scale(0.08);
        for (int i = 0; i < 10; i++)
        {
            // Each particle starts at a random point on the segment, jittered by a Gaussian of
            // 0.06 blocks on every axis.
            var at = from.lerp(to, random.nextDouble()).add(
                random.nextGaussian() * 0.06, random.nextGaussian() * 0.06,
                random.nextGaussian() * 0.06);
            // White 0xFFFFFF also counts as untinted, so such fluids use their legacy block's
            // particle; tinted ones get dust sized between 0.6 and 1.2.
            if (tint != -1 && tint != 0xFFFFFF)
            {
                level.addParticle(new DustParticleOptions(tint, 0.6F + random.nextFloat() * 0.6F),
                    at.x, at.y, at.z, toward.x, toward.y, toward.z);
            }
            else
            {
                level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK,
                    state.createLegacyBlock()), at.x, at.y, at.z, toward.x, toward.y, toward.z);
            }
        }
    }
}

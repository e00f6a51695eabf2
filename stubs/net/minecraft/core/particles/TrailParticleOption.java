// Stand-in for Minecraft's TrailParticleOption: only what MowLib calls.
package net.minecraft.core.particles;

import net.minecraft.world.phys.Vec3;

/** A particle that flies to a target, in an RGB colour, over a number of ticks. */
public record TrailParticleOption(Vec3 target, int color, int duration) implements ParticleOptions {
    @Override
    public ParticleType<TrailParticleOption> getType() {
        return ParticleTypes.TRAIL;
    }
}

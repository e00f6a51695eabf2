// Stand-in for Minecraft's BlockParticleOption: only what MowLib calls.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** A particle showing a block state. */
public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) implements ParticleOptions {
    @Override
    public ParticleType<BlockParticleOption> getType() {
        return type;
    }
}

// Stand-in for Minecraft's DustParticleOptions: only what MowLib calls.
package net.minecraft.core.particles;

/** Coloured dust: RGB colour and size. */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }
}

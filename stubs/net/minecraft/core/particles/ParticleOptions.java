// Stand-in for Minecraft's ParticleOptions: only what MowLib calls.
package net.minecraft.core.particles;

/** A particle to show: its type and that type's settings. */
public interface ParticleOptions {
    ParticleType<?> getType();
}

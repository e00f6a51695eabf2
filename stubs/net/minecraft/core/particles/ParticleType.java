// Stand-in for Minecraft's ParticleType: only what MowLib calls.
package net.minecraft.core.particles;

/** A kind of particle, registered in PARTICLE_TYPE; its options class is T. */
public class ParticleType<T extends ParticleOptions> {
    protected ParticleType() {
    }
}

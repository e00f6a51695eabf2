// Stand-in for Minecraft's ParticleTypes: only the particles MowLib names, registered into PARTICLE_TYPE.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    /**
     * These are plain ParticleType objects with no codecs, while in Minecraft ParticleType is
     * abstract and each type supplies codecs for its options.
     */
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>());
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>());
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>());
    public static final ParticleType<TrailParticleOption> TRAIL = register("trail", new ParticleType<>());
    public static final SimpleParticleType DUST_PLUME = register("dust_plume", new SimpleParticleType());
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", new SimpleParticleType());
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", new SimpleParticleType());

    private ParticleTypes() {
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}

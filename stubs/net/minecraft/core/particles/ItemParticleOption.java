// Stand-in for Minecraft's ItemParticleOption: only what MowLib calls.
package net.minecraft.core.particles;

import net.minecraft.world.item.Item;

/** A particle showing an item. */
public record ItemParticleOption(ParticleType<ItemParticleOption> type, Item item) implements ParticleOptions {
    @Override
    public ParticleType<ItemParticleOption> getType() {
        return type;
    }
}

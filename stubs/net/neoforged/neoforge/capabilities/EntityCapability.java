// Stand-in for NeoForge's EntityCapability: only what MowLib calls.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/** A capability of entities, answered by the providers registered per entity type. */
public final class EntityCapability<T, C> {
    private final Identifier name;
    private final Map<EntityType<?>, ICapabilityProvider<?, C, T>> providers = new HashMap<>();

    private EntityCapability(Identifier name) {
        this.name = name;
    }

    public static <T> EntityCapability<T, @Nullable Direction> createSided(Identifier name, Class<T> typeClass) {
        return new EntityCapability<>(name);
    }

    void register(EntityType<?> type, ICapabilityProvider<?, C, T> provider) {
        // A second provider for the same entity type replaces the first here, whereas NeoForge
        // keeps every provider and answers with the first non-null one.
        this.providers.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    public @Nullable T getCapability(Entity entity, C context) {
        var provider = (ICapabilityProvider<Entity, C, T>) this.providers.get(entity.getType());
        return provider == null ? null : provider.getCapability(entity, context);
    }

    @Override
    public String toString() {
        return "EntityCapability[" + this.name + "]";
    }
}

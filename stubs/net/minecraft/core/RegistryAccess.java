// Stand-in for Minecraft's RegistryAccess: only what MowLib calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The registries a level or server sees: the built-in ones plus its data-pack registries. */
public interface RegistryAccess extends HolderLookup.Provider {
    /** Stand-in: the built-in registries (BuiltInRegistries.REGISTRY) and the given data-pack registries. */
    static RegistryAccess of(List<? extends Registry<?>> dataPackRegistries) {
        Map<Identifier, Registry<?>> own = new LinkedHashMap<>();
        for (Registry<?> registry : dataPackRegistries) own.put(registry.key().identifier(), registry);
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> registry = own.get(key.identifier());
                if (registry == null) registry = BuiltInRegistries.REGISTRY.getValue(key.identifier());
                return Optional.ofNullable((Registry<E>) registry);
            }
        };
    }
}

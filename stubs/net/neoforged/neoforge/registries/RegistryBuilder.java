// Stand-in for NeoForge's RegistryBuilder: only what MowLib calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Makes a mod's own registry; it becomes visible to lookups once NewRegistryEvent registers it. */
public class RegistryBuilder<T> {
    private final ResourceKey<? extends Registry<T>> key;

    public RegistryBuilder(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Whether clients receive the registry's contents: client and server share one registry here, so nothing to keep. */
    public RegistryBuilder<T> sync(boolean sync) {
        return this;
    }

    public Registry<T> create() {
        return new MappedRegistry<>(key);
    }
}

// Stand-in for NeoForge's DataPackRegistryEvent: only what MowLib calls.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import org.jetbrains.annotations.Nullable;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {
    /** A registry whose entries are read from data packs, through its codec. */
    public record DataPackRegistry<T>(ResourceKey<Registry<T>> key, Codec<T> codec) {
    }

    /** Posted at start-up: mods declare their data-pack registries; every server made later holds them. */
    public static class NewRegistry extends DataPackRegistryEvent {
        private final List<DataPackRegistry<?>> registries = new ArrayList<>();

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {
            registries.add(new DataPackRegistry<>(key, codec));
        }

        public List<DataPackRegistry<?>> registries() {
            return registries;
        }
    }
}

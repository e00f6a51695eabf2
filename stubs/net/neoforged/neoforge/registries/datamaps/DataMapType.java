// Stand-in for NeoForge's DataMapType: only what MowLib calls.
package net.neoforged.neoforge.registries.datamaps;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A data map: values of type T attached to entries of registry R, read from
 * {@code data/<ns>/data_maps/<registry path>/<path>.json}. The registry keeps the loaded values.
 */
public final class DataMapType<R, T> {
    private final Identifier id;
    private final ResourceKey<Registry<R>> registryKey;
    private final Codec<T> codec;

    private DataMapType(Identifier id, ResourceKey<Registry<R>> registryKey, Codec<T> codec) {
        this.id = id;
        this.registryKey = registryKey;
        this.codec = codec;
    }

    public static <T, R> Builder<T, R> builder(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        return new Builder<>(id, registry, codec);
    }

    public Identifier id() {
        return id;
    }

    public ResourceKey<Registry<R>> registryKey() {
        return registryKey;
    }

    public Codec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        return "DataMapType[" + id + "]";
    }

    public static final class Builder<T, R> {
        private final Identifier id;
        private final ResourceKey<Registry<R>> registryKey;
        private final Codec<T> codec;

        private Builder(Identifier id, ResourceKey<Registry<R>> registryKey, Codec<T> codec) {
            this.id = id;
            this.registryKey = registryKey;
            this.codec = codec;
        }

        /** Whether clients receive the values: client and server share one registry here, so nothing to keep. */
        public Builder<T, R> synced(Codec<T> networkCodec, boolean mandatory) {
            return this;
        }

        public DataMapType<R, T> build() {
            return new DataMapType<>(id, registryKey, codec);
        }
    }
}

// Stand-in for Minecraft's Registry (with NeoForge's data-map extension): only what MowLib calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

/** Ids mapped to values both ways, in registration order; implemented by {@link MappedRegistry}. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable T getValue(@Nullable Identifier id);

    @Nullable T getValue(@Nullable ResourceKey<T> key);

    @Nullable Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    boolean containsKey(Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    int size();

    Stream<T> stream();

    /** The entry's reference when the value is registered, else a direct holder. */
    Holder<T> wrapAsHolder(T value);

    /** A reference made for a value before it is registered; registering the value binds it. */
    Holder.Reference<T> createIntrusiveHolder(T value);

    /** The set of a tag (empty until bound); the same instance follows later bindings. */
    HolderSet.Named<T> getOrCreateTag(TagKey<T> tag);

    Optional<HolderSet.Named<T>> get(TagKey<T> tag);

    /** Stand-in: sets the contents of a tag, as loading a data pack would (all values must be registered). */
    void bindTag(TagKey<T> tag, Collection<? extends T> values);

    /** NeoForge: the entries of a data map, by entry key (empty when nothing is bound). */
    <A> Map<ResourceKey<T>, A> getDataMap(DataMapType<T, A> type);

    /** Stand-in: sets the entries of a data map, as loading a data pack would. */
    <A> void bindDataMap(DataMapType<T, A> type, Map<ResourceKey<T>, A> values);

    /** The entry by its id; an unknown id or an unregistered value is an error. */
    default Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.flatXmap(
                id -> get(id).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key().identifier() + ": " + id)),
                holder -> getResourceKey(holder.value()).map(k -> DataResult.success(k.identifier()))
                        .orElseGet(() -> DataResult.error(() -> "Unregistered value in " + key().identifier() + ": " + holder.value())));
    }

    default Codec<T> byNameCodec() {
        return holderByNameCodec().xmap(Holder::value, this::wrapAsHolder);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registerForHolder(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return ((MappedRegistry<T>) registry).register(key, value);
    }
}

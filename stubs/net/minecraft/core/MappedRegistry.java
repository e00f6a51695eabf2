// Stand-in for Minecraft's MappedRegistry: the registry implementation of the stand-in.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> intrusive = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private final Map<DataMapType<T, ?>, Map<ResourceKey<T>, ?>> dataMaps = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds an entry; the id and the value must both be new. */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Identifier id = entryKey.identifier();
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id in " + key.identifier() + ": " + id);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.identifier() + ": " + value);
        Holder.Reference<T> ref = intrusive.remove(value);
        // In this stub, a value registered without an intrusive holder gets a fresh reference.
        // Minecraft's registries that use intrusive holders, such as blocks and items, reject such
        // a value instead.
        if (ref == null) ref = new Holder.Reference<>(this, entryKey, value);
        else ref.bind(entryKey, value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.value();
    }

    @Override
    public @Nullable T getValue(@Nullable ResourceKey<T> entryKey) {
        return entryKey == null || !entryKey.isFor(key) ? null : getValue(entryKey.identifier());
    }

    @Override
    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return entryKey.isFor(key) ? get(entryKey.identifier()) : Optional.empty();
    }

    @Override
    public int size() {
        return byId.size();
    }

    @Override
    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Holder.Reference<T> createIntrusiveHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : intrusive.computeIfAbsent(value, v -> new Holder.Reference<>(this, null, v));
    }

    @Override
    public HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, HolderSet.Named::new);
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    @Override
    public void bindTag(TagKey<T> tag, Collection<? extends T> values) {
        List<Holder.Reference<T>> refs = new ArrayList<>();
        for (T value : values) {
            Holder.Reference<T> ref = byValue.get(value);
            if (ref == null) throw new IllegalArgumentException("Unregistered value in tag " + tag.location() + ": " + value);
            refs.add(ref);
        }
        HolderSet.Named<T> set = getOrCreateTag(tag);
        for (Holder<T> old : set.contents()) ((Holder.Reference<T>) old).tags.remove(tag);
        for (Holder.Reference<T> ref : refs) ref.tags.add(tag);
        set.bind(refs);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A> Map<ResourceKey<T>, A> getDataMap(DataMapType<T, A> type) {
        return (Map<ResourceKey<T>, A>) dataMaps.getOrDefault(type, Map.of());
    }

    @Override
    public <A> void bindDataMap(DataMapType<T, A> type, Map<ResourceKey<T>, A> values) {
        dataMaps.put(type, Collections.unmodifiableMap(new LinkedHashMap<>(values)));
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}

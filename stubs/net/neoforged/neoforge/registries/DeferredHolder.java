// Stand-in for NeoForge's DeferredHolder: only what MowLib calls.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

/** A registry entry named before it exists; it resolves through its registry once registered. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    private Holder.Reference<R> reference() {
        // Looked up anew on every call, whereas NeoForge's holder binds once and keeps the
        // reference.
        Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.getValue(key.registry());
        Optional<Holder.Reference<R>> ref = registry == null ? Optional.empty() : registry.get(key);
        return ref.orElseThrow(() -> new IllegalStateException("Registry entry not present: " + key));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) reference().value();
    }

    @Override
    public R value() {
        return reference().value();
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return reference().is(tag);
    }

    @Override
    public Stream<TagKey<R>> tags() {
        return reference().tags();
    }

    @Override
    public <A> @Nullable A getData(DataMapType<R, A> type) {
        return reference().getData(type);
    }

    /**
     * Equality stays by identity here, whereas NeoForge's holder compares by registry key.
     */
    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}

// Stand-in for Minecraft's Holder (with NeoForge's getData extension): only what MowLib calls.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

/** A value, either bound to a registry entry ({@link Reference}) or held directly. */
public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    Stream<TagKey<T>> tags();

    /** NeoForge: this entry's value in a data map, or null (always null for a direct holder). */
    default <A> @Nullable A getData(DataMapType<T, A> type) {
        return null;
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A value outside any registry: in no tag. */
    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return Stream.empty();
        }
    }

    /** A registry entry: its key, its value and the tags it is in (kept up to date by the registry). */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private @Nullable ResourceKey<T> key;
        private @Nullable T value;
        final Set<TagKey<T>> tags = new HashSet<>();

        Reference(Registry<T> owner, @Nullable ResourceKey<T> key, @Nullable T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        void bind(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Unbound holder of " + owner.key().identifier() + ": " + value);
            return key;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Unbound holder: " + key);
            return value;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        @Override
        public <A> @Nullable A getData(DataMapType<T, A> type) {
            return owner.getDataMap(type).get(key());
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}

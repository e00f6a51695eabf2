// Stand-in for Minecraft's DefaultedMappedRegistry: the defaulted registry implementation of the stand-in.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jetbrains.annotations.Nullable;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final Identifier defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = Identifier.parse(defaultKey);
    }

    /** The entry, else the default entry (null only while the default is not registered yet). */
    @Override
    public T getValue(@Nullable Identifier id) {
        T value = super.getValue(id);
        return value != null ? value : super.getValue(defaultKey);
    }

    @Override
    public Identifier getKey(T value) {
        Identifier id = super.getKey(value);
        return id != null ? id : defaultKey;
    }
}

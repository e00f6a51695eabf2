// Stand-in for Minecraft's DefaultedRegistry: only what MowLib calls.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

/** A registry whose unknown ids give the default entry (air) instead of null. */
public interface DefaultedRegistry<T> extends Registry<T> {
    @Override
    T getValue(@Nullable Identifier id);

    @Override
    Identifier getKey(T value);
}

// Stand-in for Minecraft's DataComponentGetter: only what MowLib calls.
package net.minecraft.core.component;

import org.jetbrains.annotations.Nullable;

/** Reads typed data components. */
public interface DataComponentGetter {
    <T> @Nullable T get(DataComponentType<? extends T> type);

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }
}

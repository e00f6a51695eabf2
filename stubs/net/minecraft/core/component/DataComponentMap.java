// Stand-in for Minecraft's DataComponentMap: only what MowLib calls.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

/** An immutable set of typed component values. */
public interface DataComponentMap extends DataComponentGetter {
    Set<DataComponentType<?>> keySet();

    static Builder builder() {
        return new Builder();
    }

    final class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        /** Sets a value; null removes it. */
        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) map.remove(type);
            else map.put(type, value);
            return this;
        }

        public DataComponentMap build() {
            return new Simple(Collections.unmodifiableMap(new LinkedHashMap<>(map)));
        }
    }

    /** The map-backed implementation. */
    record Simple(Map<DataComponentType<?>, Object> map) implements DataComponentMap {
        @Override
        @SuppressWarnings("unchecked")
        public <T> @Nullable T get(DataComponentType<? extends T> type) {
            return (T) map.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return map.keySet();
        }
    }
}

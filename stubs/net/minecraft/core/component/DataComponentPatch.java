// Stand-in for Minecraft's DataComponentPatch: only what MowLib calls.
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

/** Changes to an item's default components: values set, and components removed. */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /** A JSON object: "namespace:id" to the value, "!namespace:id" to {} for a removal; transient components are left out. */
    public static final Codec<DataComponentPatch> CODEC = Codec.of(DataComponentPatch::encode, DataComponentPatch::decode);

    /** The entries whose type has a stream codec: type id, present flag, value. */
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of(DataComponentPatch::write, DataComponentPatch::read);

    private static final StreamCodec<RegistryFriendlyByteBuf, DataComponentType<?>> TYPE_STREAM_CODEC = ByteBufCodecs.registry(Registries.DATA_COMPONENT_TYPE);

    private final Map<DataComponentType<?>, Optional<?>> map;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The patched value (empty when removed), or null when the patch leaves the component as it is. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) map.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return map.entrySet();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return "DataComponentPatch" + map;
    }

    private static DataResult<JsonElement> encode(DataComponentPatch patch) {
        JsonObject out = new JsonObject();
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.map.entrySet()) {
            DataComponentType<?> type = entry.getKey();
            if (type.isTransient()) continue;
            Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (id == null) return DataResult.error(() -> "Unregistered component type: " + type);
            if (entry.getValue().isEmpty()) {
                out.add("!" + id, new JsonObject());
                continue;
            }
            DataResult<JsonElement> value = encodeValue(type, entry.getValue().get());
            if (value.isError()) return value;
            out.add(id.toString(), value.getOrThrow());
        }
        return DataResult.success(out);
    }

    @SuppressWarnings("unchecked")
    private static <T> DataResult<JsonElement> encodeValue(DataComponentType<T> type, Object value) {
        return type.codec().encodeStart((T) value);
    }

    private static DataResult<DataComponentPatch> decode(JsonElement json) {
        if (!json.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + json);
        Builder builder = builder();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            boolean removed = entry.getKey().startsWith("!");
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(removed ? entry.getKey().substring(1) : entry.getKey()));
            if (type == null || type.isTransient()) return DataResult.error(() -> "Not a saved component type: " + entry.getKey());
            if (removed) {
                builder.remove(type);
                continue;
            }
            DataResult<Builder> value = decodeValue(type, entry.getValue(), builder);
            if (value.isError()) return DataResult.error(() -> entry.getKey() + ": " + value.error().orElseThrow());
        }
        return DataResult.success(builder.build());
    }

    private static <T> DataResult<Builder> decodeValue(DataComponentType<T> type, JsonElement json, Builder builder) {
        return type.codec().parse(json).map(value -> builder.set(type, value));
    }

    /**
     * In this stub, the stream form is one count plus a present flag per entry, and entries whose
     * type has no stream codec are dropped. Minecraft writes separate counts of set and removed
     * components, then the set values, then the removed types, and sends every entry, so these
     * bytes do not match the game's.
     */
    private static void write(RegistryFriendlyByteBuf buf, DataComponentPatch patch) {
        List<Map.Entry<DataComponentType<?>, Optional<?>>> sent = patch.map.entrySet().stream().filter(e -> e.getKey().streamCodec() != null).toList();
        ByteBufCodecs.VAR_INT.encode(buf, sent.size());
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : sent) {
            TYPE_STREAM_CODEC.encode(buf, entry.getKey());
            buf.writeBoolean(entry.getValue().isPresent());
            entry.getValue().ifPresent(value -> writeValue(buf, entry.getKey(), value));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        type.streamCodec().encode(buf, (T) value);
    }

    private static DataComponentPatch read(RegistryFriendlyByteBuf buf) {
        Builder builder = builder();
        int size = ByteBufCodecs.VAR_INT.decode(buf);
        for (int i = 0; i < size; i++) {
            DataComponentType<?> type = TYPE_STREAM_CODEC.decode(buf);
            if (buf.readBoolean()) readValue(buf, type, builder);
            else builder.remove(type);
        }
        return builder.build();
    }

    private static <T> void readValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Builder builder) {
        builder.set(type, type.streamCodec().decode(buf));
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public Builder remove(DataComponentType<?> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(Collections.unmodifiableMap(new LinkedHashMap<>(map)));
        }
    }
}

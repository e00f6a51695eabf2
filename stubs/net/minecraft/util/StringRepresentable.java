// Stand-in for Minecraft's StringRepresentable: only what MowLib calls.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

/** A value with a fixed string name, as written in data. */
public interface StringRepresentable {
    String getSerializedName();

    /** A codec for the enum's constants by their serialized names. */
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final E[] values;

        EnumCodec(E[] values) {
            this.values = values;
        }

        public @Nullable E byName(@Nullable String name) {
            for (E value : values) {
                if (value.getSerializedName().equals(name)) return value;
            }
            return null;
        }

        @Override
        public DataResult<JsonElement> encodeStart(E value) {
            return DataResult.success(new JsonPrimitive(value.getSerializedName()));
        }

        @Override
        public DataResult<E> parse(JsonElement json) {
            return Codec.STRING.parse(json).flatMap(name -> {
                E value = byName(name);
                return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name: " + name);
            });
        }
    }
}

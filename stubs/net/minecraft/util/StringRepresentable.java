// Stand-in for Minecraft's StringRepresentable: only what MowLib calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Supplier;

/** A value with a fixed string name, as written in data. */
public interface StringRepresentable {
    String getSerializedName();

    /** A codec for the enum's constants by their serialized names. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.STRING.comapFlatMap(name -> {
            for (E value : all) {
                if (value.getSerializedName().equals(name)) return DataResult.success(value);
            }
            return DataResult.error(() -> "Unknown element name: " + name);
        }, StringRepresentable::getSerializedName);
    }
}

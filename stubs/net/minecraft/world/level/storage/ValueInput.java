// Stand-in for Minecraft's ValueInput: only what MowLib calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    int getIntOr(String key, int defaultValue);

    /** The value through the codec; empty when absent or when it does not decode. */
    <T> Optional<T> read(String key, Codec<T> codec);
}

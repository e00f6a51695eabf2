// Stand-in for Minecraft's ValueOutput: only what MowLib calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putInt(String key, int value);

    /** Writes the value through the codec; a value the codec cannot encode throws. */
    <T> void store(String key, Codec<T> codec, T value);
}

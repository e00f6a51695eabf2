// Stand-in for Minecraft's TagValueOutput: a ValueOutput writing into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public final class TagValueOutput implements ValueOutput {
    private final CompoundTag output = new CompoundTag();

    private TagValueOutput() {
    }

    /** The registries are not kept: the stand-in's codecs find them through BuiltInRegistries. */
    public static TagValueOutput createWithContext(HolderLookup.Provider registries) {
        return new TagValueOutput();
    }

    @Override
    public void putInt(String key, int value) {
        output.putInt(key, value);
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        output.put(key, codec.encodeStart(value).getOrThrow());
    }

    public CompoundTag buildResult() {
        return output;
    }
}

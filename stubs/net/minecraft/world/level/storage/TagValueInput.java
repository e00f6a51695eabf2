// Stand-in for Minecraft's TagValueInput: a ValueInput reading from a CompoundTag.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public final class TagValueInput implements ValueInput {
    private final CompoundTag input;

    private TagValueInput(CompoundTag input) {
        this.input = input;
    }

    /** The registries are not kept: the stand-in's codecs find them through BuiltInRegistries. */
    public static ValueInput create(HolderLookup.Provider registries, CompoundTag input) {
        return new TagValueInput(input);
    }

    @Override
    public int getIntOr(String key, int defaultValue) {
        return read(key, Codec.INT).orElse(defaultValue);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement value = input.get(key);
        return value == null ? Optional.empty() : codec.parse(value).result();
    }
}

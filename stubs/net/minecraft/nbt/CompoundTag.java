// Stand-in for Minecraft's CompoundTag: named values, held as Gson JSON rather than NBT tags.
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import org.jetbrains.annotations.Nullable;

public final class CompoundTag {
    private final JsonObject values = new JsonObject();

    public void putInt(String key, int value) {
        values.add(key, new JsonPrimitive(value));
    }

    /** Stand-in: a JSON value in place of a Tag. */
    public void put(String key, JsonElement value) {
        values.add(key, value);
    }

    /** Stand-in: the JSON value under the key, or null. */
    public @Nullable JsonElement get(String key) {
        return values.get(key);
    }

    public boolean contains(String key) {
        return values.has(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

// Stand-in for Minecraft's RegistryCodecs: only what MowLib calls.
package net.minecraft.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
    private RegistryCodecs() {
    }

    /**
     * Entries of one registry: "#namespace:tag" (the live tag set), "namespace:id" (one entry) or a list of ids.
     * The registry is found in BuiltInRegistries.REGISTRY when decoding.
     */
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey) {
        return Codec.of(set -> {
            if (set instanceof HolderSet.Named<E> named) return DataResult.success(new JsonPrimitive("#" + named.key().location()));
            return registry(registryKey).holderByNameCodec().listOf().encodeStart(set.contents());
        }, json -> {
            Registry<E> registry = registry(registryKey);
            if (json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
                return Identifier.read(json.getAsString().substring(1))
                        .map(id -> registry.getOrCreateTag(TagKey.create(registryKey, id)));
            }
            JsonArray ids = json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
            if (!json.isJsonArray()) ids.add(json);
            return registry.holderByNameCodec().listOf().parse(ids).map(HolderSet::direct);
        });
    }

    @SuppressWarnings("unchecked")
    private static <E> Registry<E> registry(ResourceKey<? extends Registry<E>> key) {
        // Unlike the game, which takes the registry from the RegistryOps in use, this stub looks
        // only in BuiltInRegistries.REGISTRY, so a data-pack registry such as enchantments is not
        // found here and throws.
        Registry<E> registry = (Registry<E>) BuiltInRegistries.REGISTRY.getValue(key.identifier());
        if (registry == null) throw new IllegalStateException("Unknown registry: " + key.identifier());
        return registry;
    }
}

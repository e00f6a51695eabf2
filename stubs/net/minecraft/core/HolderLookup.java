// Stand-in for Minecraft's HolderLookup: only what MowLib calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    /** Finds registries by key (a level's or server's registries). */
    interface Provider {
        <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);
    }
}

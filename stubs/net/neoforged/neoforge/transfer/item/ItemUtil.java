// Stand-in for NeoForge's ItemUtil: only what MowLib calls.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;

public final class ItemUtil {
    private ItemUtil() {
    }

    /** A new stack of what the index holds. */
    public static ItemStack getStack(ResourceHandler<ItemResource> handler, int index) {
        return handler.getResource(index).toStack(handler.getAmountAsInt(index));
    }
}

// Stand-in for Minecraft's ItemInstance: only what MowLib calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentGetter;

/** An item with its components: a live ItemStack or an ItemStackTemplate. */
public interface ItemInstance extends DataComponentGetter {
    Holder<Item> typeHolder();
}

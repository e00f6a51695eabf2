// Stand-in for Minecraft's ItemLike: only what MowLib calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item: an Item, a Block, a DeferredItem. */
public interface ItemLike {
    Item asItem();
}

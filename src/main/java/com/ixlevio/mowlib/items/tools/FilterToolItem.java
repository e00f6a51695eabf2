/*
 * Adds no behaviour of its own; it only passes its properties to MowLibToolItem.
 */
package com.ixlevio.mowlib.items.tools;

import net.minecraft.world.item.Item;

public class FilterToolItem extends MowLibToolItem
{
    public FilterToolItem(Item.Properties pProperties) {
        super(pProperties);
    }
}

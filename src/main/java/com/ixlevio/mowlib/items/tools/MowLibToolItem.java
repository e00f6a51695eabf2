package com.ixlevio.mowlib.items.tools;

import net.minecraft.world.item.Item;

/**
 * The library's tool item; other tools extend it to be their own item type.
 */
public class MowLibToolItem extends Item
{
    public MowLibToolItem(Item.Properties pProperties) {
        super(pProperties);
    }
}

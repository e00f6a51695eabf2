package com.ixlevio.mowlib.storage;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemUtil;

/**
 * Backs an {@link ItemAccess} with a two-slot handler.
 *
 * <p>Slot 0 holds a copy of the real item, lent to the caller through {@link #access}; slot 1
 * starts empty and receives any extra stack the access produces. {@link #result} returns the
 * resulting item and {@link #extra} whatever ended up in the second slot.
 */
public final class TwoSlotItemAccess
{
	private final ItemStacksResourceHandler handler;

	public TwoSlotItemAccess(ItemStack stack)
	{
		// The first argument is the list's default element, so the handler holds two slots: the
		// copy in 0 and an empty slot 1.
		this.handler = new ItemStacksResourceHandler(NonNullList.of(ItemStack.EMPTY, stack.copy(), ItemStack.EMPTY));
	}

	public ItemAccess access()
	{
		// Only slot 0 is exposed; slot 1 fills when the access has to place an extra stack
		// elsewhere.
		return ItemAccess.forHandlerIndex(handler, 0);
	}

	public ItemStack result()
	{
		return ItemUtil.getStack(handler, 0);
	}

	public ItemStack extra()
	{
		return ItemUtil.getStack(handler, 1);
	}
}

package com.ixlevio.mowlib.tint;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Implemented by dye items that carry their own color, taking precedence over vanilla's
 * {@link net.minecraft.world.item.DyeColor} mapping.
 */
public interface IDyeSource
{
	/** 24-bit RGB this dye applies, or {@code null} if the stack is not a dye. */
	@Nullable
	Integer getDyeColor(ItemStack stack);
}

package com.ixlevio.mowlib.tint;

import com.ixlevio.mowlib.items.CBColorPickerItem;
import com.ixlevio.mowlib.registry.MowLibItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Implemented on blocks whose appearance is dyed via a tint block entity.
 *
 * <p>By default the block entity is a {@link CBTintBlockEntity} with one region. A
 * multi-region block overrides {@link #getTintRegionCount}, and optionally
 * {@link #getTintRegion}/{@link #getDefaultColor(int)} for aimed regions or per-region defaults.
 */
public interface IColorableBlock extends EntityBlock
{
	/** Sentinel region meaning "no region". */
	int NO_REGION = -1;

	/** The block entity holding this block's dye state. */
	@Override
	default BlockEntity newBlockEntity(BlockPos pos, BlockState state)
	{
		return new CBTintBlockEntity(pos, state);
	}

	/** Number of independently paintable regions. */
	default int getTintRegionCount()
	{
		return 1;
	}

	/**
	 * Which region the player is pointing at, from the block hit result. Used to dye a single
	 * region. Default region 0.
	 */
	default int getTintRegion(BlockState state, BlockHitResult hit)
	{
		return 0;
	}

	/**
	 * Maps a baked-model {@code tintindex} to a paintable region, so several tint layers can
	 * share one dyed region. Default is the identity: one tint index per region.
	 */
	default int getRegionForTintIndex(BlockState state, int tintIndex)
	{
		return tintIndex;
	}

	/**
	 * The region a change from {@code oldState} to {@code newState} added, or
	 * {@link #NO_REGION} if the change added none. {@link CBTintBlockEntity} records this when
	 * the change happens.
	 */
	default int getAddedRegion(BlockState oldState, BlockState newState)
	{
		return NO_REGION;
	}

	/**
	 * Fallback color for regions with no stored dye. Defaults to white (texture colors preserved).
	 */
	default int getDefaultColor(int region)
	{
		return CBTintBlockEntity.DEFAULT_TINT;
	}

	/**
	 * Whether this block stores its colors in a tint block entity.
	 */
	default boolean usesTintBlockEntity()
	{
		return true;
	}

	// Dye insertion

	/**
	 * Applies a held dye to the block: on the server, mixes the dye into the aimed region (see
	 * {@link #getTintRegion}) and plays the dye sound.
	 *
	 * <p>Returns {@code PASS} for the color picker and {@code TRY_WITH_EMPTY_HAND} for items that
	 * aren't dye. When dyed, returns {@code SUCCESS} on both sides; when the block entity holds no
	 * tint, returns {@code PASS}.
	 */
	default InteractionResult tryDyeBlock(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
	{
		// Defer to the color picker.
		if (stack.getItem() instanceof CBColorPickerItem) return InteractionResult.PASS;

		// IDyeSource is checked before vanilla dyes; when it returns null, vanilla and the custom
		// dye are not tried.
		Integer src = dyeColorOf(stack);
		if (src == null) return InteractionResult.TRY_WITH_EMPTY_HAND; // not dye -> allow normal use (open menu etc.)

		if (level.getBlockEntity(pos) instanceof ITintHolder holder)
		{
			// Set tint value only on server
			if (!level.isClientSide())
			{
				// A region outside the holder's range is dropped by setColor.
				int region = getTintRegion(state, hit);
				// The new dye mixes with the current color of that region, not with its default.
				holder.setColor(region, mixDye(holder.getColor(region), src));
				level.playSound(null, pos, SoundEvents.DYE_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
			}
			return InteractionResult.SUCCESS;
		}
		return InteractionResult.PASS;
	}

	/** The dye color of a held item (24-bit RGB), or null if it isn't dye. */
	@Nullable
	static Integer dyeColorOf(ItemStack stack)
	{
		if (stack.getItem() instanceof IDyeSource source) return source.getDyeColor(stack);
		DyeColor vanilla = DyeColor.getColor(stack);
		// Masks off the alpha byte so an opaque white can never equal UNDYED (-1 is 0xFFFFFFFF).
		if (vanilla != null) return vanilla.getTextureDiffuseColor() & 0xFFFFFF;

		// Our own custom dye carries a full 24-bit color.
		if (stack.is(MowLibItems.CUSTOM_DYE.get()))
		{
			DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
			if (dyed != null) return dyed.rgb() & 0xFFFFFF;
		}
		return null;
	}

	/**
	 * Mixes two colors: averages the channels, then rescales them to the average of the two
	 * colors' brightest channels. An undyed current color just takes the dye color.
	 */
	static int mixDye(int a, int b)
	{
		// Only a stored color can be UNDYED; b is always a 24-bit dye color here.
		if (a == CBTintBlockEntity.UNDYED) return b;
		int avgR = (red(a) + red(b)) / 2;
		int avgG = (green(a) + green(b)) / 2;
		int avgB = (blue(a) + blue(b)) / 2;
		// Example: 0xFF0000 with 0x0000FF averages to (127, 0, 127) with a target of 255, scaling
		// to 0xFF00FF.
		float maxChannel = (brightest(a) + brightest(b)) / 2.0F;
		int brightest = Math.max(avgR, Math.max(avgG, avgB));
		// Guards the division below; integer halving can give zero channels even when one input is
		// not black.
		if (brightest == 0) return 0;
		avgR = (int) (avgR * maxChannel / brightest);
		avgG = (int) (avgG * maxChannel / brightest);
		avgB = (int) (avgB * maxChannel / brightest);
		// Each rescaled channel is at most the target, which is at most 255, so channels never
		// overflow into each other.
		return (avgR << 16) | (avgG << 8) | avgB;
	}

	private static int red(int c)
	{
		return (c >> 16) & 0xFF;
	}

	private static int green(int c)
	{
		return (c >> 8) & 0xFF;
	}

	private static int blue(int c)
	{
		return c & 0xFF;
	}

	private static int brightest(int c)
	{
		return Math.max(red(c), Math.max(green(c), blue(c)));
	}
}

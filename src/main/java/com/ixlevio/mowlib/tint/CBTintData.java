package com.ixlevio.mowlib.tint;

import java.util.Arrays;

import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The dye state for a tintable block: one 24-bit color per region, save/load, and the
 * component <-> color bridge for the item stack.
 */
public class CBTintData
{
	/** Region 0 uses the bare key; region n > 0 gets a suffix. */
	private static final String TAG_COLOR = "color";

	/** Block entity for setChanged/sync. */
	private final BlockEntity owner;
	/** Per-region dye colors; UNDYED = region unpainted. */
	private final int[] colors;

	/**
	 * regions must be at least 0; every region starts UNDYED.
	 */
	public CBTintData(BlockEntity owner, int regions)
	{
		this.owner = owner;
		this.colors = new int[regions];
		Arrays.fill(colors, CBTintBlockEntity.UNDYED);
	}

	/** Region count this owner carries. */
	public int regionCount()
	{
		return colors.length;
	}

	public boolean isValidRegion(int region)
	{
		return region >= 0 && region < colors.length;
	}

	/** Stored color for a region (UNDYED if not dyed / out of range). */
	public int getColor(int region)
	{
		// Out-of-range regions read as UNDYED instead of throwing.
		return isValidRegion(region) ? colors[region] : CBTintBlockEntity.UNDYED;
	}

	/** Sets a region's dye color and syncs/dirties the owner. */
	public void setColor(int region, int color)
	{
		// Out-of-range regions are silently ignored, so no dirtying or sync happens.
		if (!isValidRegion(region)) return;
		colors[region] = color;
		owner.setChanged();
		Level level = owner.getLevel();
		if (level != null)
			level.sendBlockUpdated(owner.getBlockPos(), owner.getBlockState(), owner.getBlockState(), Block.UPDATE_CLIENTS);
	}

	/**
	 * Resolves a model tintindex to an effective color: routes through the owner block's
	 * {@link IColorableBlock#getRegionForTintIndex} (so layers in one region share a color),
	 * then falls back to the block's default region color when that region isn't dyed, then to plain
	 * white tint when the block doesn't implement {@link IColorableBlock}.
	 */
	public int getTint(int tintIndex)
	{
		BlockState state = owner.getBlockState();
		// Without IColorableBlock the tint index is used as the region directly.
		int region = state.getBlock() instanceof IColorableBlock colorable
				? colorable.getRegionForTintIndex(state, tintIndex) : tintIndex;
		int stored = getColor(region);
		// Out-of-range regions read UNDYED and so fall through to the default color.
		if (stored != CBTintBlockEntity.UNDYED) return stored;
		// No dye on this region - fall back to the block's default tint for it.
		return state.getBlock() instanceof IColorableBlock colorable
				? colorable.getDefaultColor(region) : CBTintBlockEntity.DEFAULT_TINT;
	}

	/** Region 0 uses the bare key; n > 0 gets a suffix. */
	private static String key(int region)
	{
		// For example, region 0 is stored as "color" and region 3 as "color3".
		return region == 0 ? TAG_COLOR : TAG_COLOR + region;
	}

	/**
	 * Writes the color of each dyed region to the output.
	 */
	public void save(ValueOutput output)
	{
		for (int r = 0; r < colors.length; r++)
		{
			// Undyed regions are omitted; load restores them as UNDYED through its default.
			if (colors[r] != CBTintBlockEntity.UNDYED) output.putInt(key(r), colors[r]);
		}
	}

	public void load(ValueInput input)
	{
		for (int r = 0; r < colors.length; r++)
		{
			// Every region is overwritten, so a missing key resets it to UNDYED; stored keys
			// beyond the current region count are ignored.
			colors[r] = input.getIntOr(key(r), CBTintBlockEntity.UNDYED);
		}

		Level level = owner.getLevel();
		if (level != null && level.isClientSide())
		{
			// Re-render on the client so the loaded colors show.
			level.sendBlockUpdated(owner.getBlockPos(), owner.getBlockState(), owner.getBlockState(), Block.UPDATE_ALL);
		}
	}


	public CompoundTag updateTag()
	{
		CompoundTag tag = new CompoundTag();
		// Same keys and omission rule as save.
		for (int r = 0; r < colors.length; r++)
		{
			if (colors[r] != CBTintBlockEntity.UNDYED) tag.putInt(key(r), colors[r]);
		}
		return tag;
	}

	/**
	 * Reads the item's {@link DataComponents#DYED_COLOR} into the given region, if the component
	 * is present and the region is valid.
	 */
	public void applyItemColor(DataComponentGetter components, int region)
	{
		DyedItemColor dyed = components.get(DataComponents.DYED_COLOR);
		// Writes the array directly, without setChanged or a client sync.
		if (dyed != null && isValidRegion(region)) colors[region] = dyed.rgb();
	}

	/**
	 * Writes region 0's color to {@link DataComponents#DYED_COLOR} when it is dyed. Other regions
	 * are not carried on the item.
	 */
	public void collectItemColor(DataComponentMap.Builder components)
	{
		int color = getColor(0);
		if (color != CBTintBlockEntity.UNDYED)
			components.set(DataComponents.DYED_COLOR, new DyedItemColor(color));
	}
}

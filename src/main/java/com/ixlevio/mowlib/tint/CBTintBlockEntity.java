package com.ixlevio.mowlib.tint;

import com.ixlevio.mowlib.blockentity.CBSyncedBlockEntity;
import com.ixlevio.mowlib.registry.MowLibBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Block entity carrying the dye state of a block: one 24-bit RGB color per region, where
 * {@link #UNDYED} means not dyed.
 *
 * <p>The color of region 0 is carried on the block item through
 * {@link net.minecraft.core.component.DataComponents#DYED_COLOR}.
 */
public class CBTintBlockEntity extends CBSyncedBlockEntity implements ITintHolder
{
	/** Value meaning "not dyed". */
	public static final int UNDYED = -1;
	/** Default tint: white, leaving the texture colors unchanged. */
	public static final int DEFAULT_TINT = 0xFFFFFF;

	/** Per-region dye state; region 0 is the whole block for single-region blocks. */
	private final CBTintData tints;
	/**
	 * Region added by the most recent state change (a {@link IColorableBlock#getAddedRegion} hit),
	 * or -1. Consumed by {@link #takeAddedRegion}.
	 */
	private int addedRegion = IColorableBlock.NO_REGION;

	public CBTintBlockEntity(BlockPos pos, BlockState state)
	{
		super(MowLibBlockEntities.TINT_BLOCK_ENTITY.get(), pos, state);
		// Region count is fixed from the block at construction; a non-colorable block gets one
		// region.
		int regions = state.getBlock() instanceof IColorableBlock colorable ? colorable.getTintRegionCount() : 1;
		this.tints = new CBTintData(this, regions);
	}

	/** Stored color for a region (UNDYED if not dyed). */
	@Override
	public int getColor(int region)
	{
		return tints.getColor(region);
	}

	/**
	 * Sets a region's dye color (24-bit RGB; UNDYED resets) and syncs to tracking clients.
	 */
	@Override
	public void setColor(int region, int color)
	{
		tints.setColor(region, color);
	}

	/** Resolved tint for a model tintindex (falls back to the block's default color). */
	@Override
	public int getTint(int tintIndex)
	{
		return tints.getTint(tintIndex);
	}

	@Override
	public void setBlockState(BlockState newState)
	{
		// getBlockState() still returns the old state here - diff it against the new state
		// to record a region the change added
		BlockState oldState = getBlockState();
		// The old state must be read before super replaces it, or the diff would compare the new
		// state with itself.
		super.setBlockState(newState);
		if (newState.getBlock() instanceof IColorableBlock colorable)
		{
			int added = colorable.getAddedRegion(oldState, newState);
			// A change that adds no region keeps the earlier recorded region until takeAddedRegion
			// clears it.
			if (added != IColorableBlock.NO_REGION) this.addedRegion = added;
		}
	}

	/** Returns the region recorded by the last state change (or -1) and clears it. */
	public int takeAddedRegion()
	{
		int added = this.addedRegion;
		this.addedRegion = IColorableBlock.NO_REGION;
		return added;
	}

	@Override
	protected void saveAdditional(ValueOutput output)
	{
		super.saveAdditional(output);
		// Colors are saved after the superclass data and loaded in the same order below.
		tints.save(output);
	}

	@Override
	protected void loadAdditional(ValueInput input)
	{
		super.loadAdditional(input);
		tints.load(input);
	}

	/**
	 * Applies the item's dye color to the region implied by state (added region if set, else the
	 * region for tint index 0).
	 */
	@Override
	protected void applyImplicitComponents(DataComponentGetter components)
	{
		super.applyImplicitComponents(components);
		BlockState state = getBlockState();
		// Does not clear addedRegion; only takeAddedRegion does.
		int region = addedRegion != IColorableBlock.NO_REGION ? addedRegion
				: state.getBlock() instanceof IColorableBlock colorable
						? colorable.getRegionForTintIndex(state, 0) : 0;
		tints.applyItemColor(components, region);
	}

	@Override
	protected void collectImplicitComponents(DataComponentMap.Builder components)
	{
		super.collectImplicitComponents(components);
		tints.collectItemColor(components);
	}
}

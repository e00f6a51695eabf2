package com.ixlevio.mowlib.tint;

/**
 * Anything that stores 24-bit-RGB tint values (0xRRGGBB), keyed by dye region. One region per
 * paintable part, matching {@link IColorableBlock#getRegionForTintIndex}.
 */
public interface ITintHolder
{
	/** Stored value for a region; {@link CBTintBlockEntity#UNDYED} when unset. */
	int getColor(int region);

	/** True if the region has a stored dye. Default derives from {@link #getColor}. */
	default boolean isDyed(int region)
	{
		// Only the exact UNDYED value counts as unset; any other int counts as dyed.
		return getColor(region) != CBTintBlockEntity.UNDYED;
	}

	/**
	 * Set a region's dye (24-bit RGB). {@link CBTintBlockEntity#UNDYED} clears it.
	 */
	void setColor(int region, int color);

	/**
	 * Resolved tint for a baked-model {@code tintindex}.
	 */
	int getTint(int tintIndex);
}

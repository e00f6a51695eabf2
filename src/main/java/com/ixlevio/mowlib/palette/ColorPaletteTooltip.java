package com.ixlevio.mowlib.palette;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Tooltip data carrying the dyes inside a palette.
 */
public record ColorPaletteTooltip(ColorPaletteContents contents) implements TooltipComponent {
}

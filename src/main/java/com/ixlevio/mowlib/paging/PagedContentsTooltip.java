package com.ixlevio.mowlib.paging;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * A paged container's tooltip data: its contents and the capacity of one page.
 */
public record PagedContentsTooltip(PagedContents contents, int pageCapacity) implements TooltipComponent {
}

// Stand-in for Minecraft's TooltipComponent: only what MowLib calls.
package net.minecraft.world.inventory.tooltip;

/** Data for an image part of an item's tooltip; the client turns it into a ClientTooltipComponent. */
public interface TooltipComponent {
}

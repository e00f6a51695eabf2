// Stand-in for Minecraft's TooltipFlag: only what MowLib calls.
package net.minecraft.world.item;

/** Whether a tooltip is built with advanced details (F3+H). */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}

// Stand-in for Minecraft's TooltipDisplay: only what MowLib calls.
package net.minecraft.world.item.component;

import java.util.Set;
import net.minecraft.core.component.DataComponentType;

/** Which parts of a tooltip are shown: none when hidden, else all but the hidden components. */
public record TooltipDisplay(boolean hideTooltip, Set<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, Set.of());
}

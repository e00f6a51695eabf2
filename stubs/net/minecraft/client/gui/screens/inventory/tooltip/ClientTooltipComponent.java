// Stand-in for Minecraft's ClientTooltipComponent: only what MowLib implements.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** One part of a tooltip that sizes and draws itself. */
public interface ClientTooltipComponent {
    int getHeight(Font font);

    int getWidth(Font font);

    default void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics) {}
}

/*
 * Draws the palette's selected dye name (or an empty message) and then a grid of dyes, at most
 * eight per row, with the selected one outlined. Height and width come from the same constants and
 * SlotGrid sizes that extractImage draws with, so the reserved box matches the drawing.
 */
package com.ixlevio.mowlib.client;

import com.ixlevio.mowlib.palette.ColorPaletteContents;
import com.ixlevio.mowlib.palette.ColorPaletteTooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

/**
 * Renders the dye grid and the selected colour's name under the held item.
 */
public class ClientColorPaletteTooltip implements ClientTooltipComponent
{
    private static final int COLUMNS = 8;
    private static final int LINE_HEIGHT = 10;
    private static final int GAP = 2;
    private static final int TEXT = 0xFFFFFFFF;

    private final ColorPaletteContents contents;

    public ClientColorPaletteTooltip(ColorPaletteTooltip tooltip)
    {
        this.contents = tooltip.contents();
    }

    private int columns()
    {
        // A short palette shrinks the grid width; for example, 3 dyes give 3 columns, and 20 dyes
        // give 8.
        return Math.min(COLUMNS, contents.size());
    }

    @Override
    public int getHeight(Font font)
    {
        // An empty palette reserves only the text line. Otherwise the grid adds a gap above and
        // below its rows; for example, 10 dyes at 8 columns take 2 rows.
        int grid = contents.isEmpty() ? 0 : GAP + SlotGrid.rows(contents.size(), COLUMNS) * SlotGrid.SLOT + GAP;
        return LINE_HEIGHT + grid;
    }

    @Override
    public int getWidth(Font font)
    {
        return Math.max(columns() * SlotGrid.SLOT, font.width(selectedLine()));
    }

    @Override
    public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics)
    {
        graphics.text(font, selectedLine(), x, y, TEXT, true);

        // Returns after the text, matching the grid-free height that getHeight reserves when the
        // palette is empty.
        if(contents.isEmpty()) return;

        int gridTop = y + LINE_HEIGHT + GAP;
        int selected = contents.selectedIndex();
        for(int i = 0; i < contents.size(); i++)
        {
            int slotX = SlotGrid.slotX(x, i, COLUMNS);
            int slotY = SlotGrid.slotY(gridTop, i, COLUMNS, 0);
            SlotGrid.slot(graphics, slotX, slotY, SlotGrid.TOOLTIP_BORDER, SlotGrid.TOOLTIP_FILL);
            // The outline is drawn after the slot frame and before the dye item.
            if(i == selected) SlotGrid.outline(graphics, slotX, slotY, TEXT);
            SlotGrid.item(graphics, font, contents.dyes().get(i).create(), slotX, slotY, 1L);
        }
    }

    private String selectedLine()
    {
        // Both lines resolve to plain strings, so getWidth can measure the exact text that
        // extractImage draws.
        if(contents.isEmpty()) return Component.translatable("tooltip.mowlib.palette.empty").getString();
        return Component.translatable("tooltip.mowlib.palette.selected", contents.selectedStack().getHoverName()).getString();
    }
}

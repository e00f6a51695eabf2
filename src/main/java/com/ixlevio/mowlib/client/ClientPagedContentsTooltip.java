/*
 * Tooltip that draws a page-number line and a dimmer fullness line, then one slot per page in rows
 * of nine, with the selected page outlined. Each slot shows the page's stored resource as a
 * one-item stack, labelled with its full stored amount. getWidth and getHeight use the same
 * constants and text helpers as extractImage, so the space reserved fits what is drawn.
 */
package com.ixlevio.mowlib.client;

import com.ixlevio.mowlib.paging.PageText;
import com.ixlevio.mowlib.paging.PagedContents;
import com.ixlevio.mowlib.paging.PagedContentsTooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;

/** Renders the page grid plus fullness line under the held item. */
public class ClientPagedContentsTooltip implements ClientTooltipComponent
{
    private static final int COLUMNS = 9;     // matches a hotbar
    private static final int LINE_HEIGHT = 10;
    private static final int TEXT_LINES = 2;  // page number, then fullness
    private static final int GAP = 2;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = 0xFFAAAAAA;

    private final PagedContents contents;
    private final int pageCapacity;

    public ClientPagedContentsTooltip(PagedContentsTooltip tooltip)
    {
        this.contents = tooltip.contents();
        this.pageCapacity = tooltip.pageCapacity();
    }

    private int columns()
    {
        // Fewer than nine pages narrow the grid; for example, 4 pages give 4 columns.
        return Math.min(COLUMNS, contents.pages());
    }

    @Override
    public int getHeight(Font font)
    {
        // Reserves both text lines, a gap, the page rows and a closing gap; for example, 12 pages
        // at 9 columns take 2 rows.
        return TEXT_LINES * LINE_HEIGHT + GAP + SlotGrid.rows(contents.pages(), COLUMNS) * SlotGrid.SLOT + GAP;
    }

    @Override
    public int getWidth(Font font)
    {
        int width = columns() * SlotGrid.SLOT;
        width = Math.max(width, font.width(pageLine()));
        width = Math.max(width, font.width(fullnessLine()));
        return width;
    }

    @Override
    public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics)
    {
        graphics.text(font, pageLine(), x, y, TEXT, true);
        graphics.text(font, fullnessLine(), x, y + LINE_HEIGHT, TEXT_DIM, true);

        // The grid starts under both text lines plus one gap, the same offset that getHeight
        // counts.
        int gridTop = y + TEXT_LINES * LINE_HEIGHT + GAP;
        int selected = contents.selectedPage();
        for(int page = 0; page < contents.pages(); page++)
        {
            int slotX = SlotGrid.slotX(x, page, COLUMNS);
            int slotY = SlotGrid.slotY(gridTop, page, COLUMNS, 0);
            SlotGrid.slot(graphics, slotX, slotY, SlotGrid.TOOLTIP_BORDER, SlotGrid.TOOLTIP_FILL);
            if(page == selected) SlotGrid.outline(graphics, slotX, slotY, TEXT);

            ResourceStack<ItemResource> stack = contents.stack(page);
            // Empty pages keep their slot frame but draw no item. Otherwise the resource becomes a
            // one-count stack, and the real amount is passed on separately for the label.
            if(!stack.isEmpty()) SlotGrid.item(graphics, font, stack.resource().toStack(1), slotX, slotY, stack.amount());
        }
    }

    private String pageLine()
    {
        return PageText.selectedLine(contents).getString();
    }

    private String fullnessLine()
    {
        // The cast to long happens before the multiply, so capacity times page count is computed
        // in long arithmetic and cannot overflow int.
        return Component.translatable("tooltip.mowlib.paged.fullness", contents.totalAmount(), (long)pageCapacity * contents.pages()).getString();
    }
}

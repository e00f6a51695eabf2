package com.ixlevio.mowlib.client;

import com.ixlevio.mowlib.MowLibReferences;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Drawing helpers for the look of the reading paper: the panel, its
 * ink, slots and faded overlays.
 */
public final class PaperGui
{
    private PaperGui() {}

    /** The parchment panel behind the reading paper. */
    public static final Identifier PAPER = MowLibReferences.id("reading_paper");

    // Ink colours for text on the paper.
    public static final int INK = 0xFF3B2A1A;
    /**
     * The same brown as INK, at alpha 0x99.
     */
    public static final int FADED_INK = 0x993B2A1A;

    /** A slot's border and fill on the paper. */
    public static final int SLOT_BORDER = 0xFFA08A5E;
    public static final int SLOT_FILL = 0xFFDCCCA0;

    /** Laid over a ghost item to fade it. */
    public static final int SLOT_FADE = 0xB0DCCCA0;

    /** Laid over a toggle's icon while it's off. */
    public static final int PAPER_FADE = 0xB0EDE0BB;

    /** Draws the paper panel. */
    public static void paper(GuiGraphicsExtractor graphics, int x, int y, int width, int height)
    {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, PAPER, x, y, width, height);
    }

    public static void ink(GuiGraphicsExtractor graphics, Font font, Component text,
        int x, int y, int color)
    {
        // The last argument turns off the drop shadow.
        graphics.text(font, text, x, y, color, false);
    }

    public static void inkCentred(GuiGraphicsExtractor graphics, Font font, Component text,
        int x, int y, int color)
    {
        // Integer halving: an odd width lands half a pixel left of centre.
        graphics.text(font, text, x - font.width(text) / 2, y, color, false);
    }

    public static void slot(GuiGraphicsExtractor graphics, int x, int y)
    {
        SlotGrid.slot(graphics, x, y, SLOT_BORDER, SLOT_FILL);
    }

    /** An item drawn faded in a slot. */
    public static void ghost(GuiGraphicsExtractor graphics, ItemStack shown, int x, int y)
    {
        // Drawn one pixel in from the slot's corner, inside its border, then faded over.
        graphics.item(shown, x + 1, y + 1);
        SlotGrid.fill(graphics, x, y, SLOT_FADE);
    }

    /** A toggle's icon: full colour when on, faded when off. */
    public static void iconToggle(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, boolean on)
    {
        // The whole 16x16 texture is drawn at its own size.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + 1, y + 1, 0, 0, 16, 16, 16, 16);
        if (!on)
            SlotGrid.fill(graphics, x, y, PAPER_FADE);
    }
}

package com.ixlevio.mowlib.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/** Shared slot-grid drawing: the 18px storage cell, item rendering, and the tooltip colours. */
public final class SlotGrid {
	private SlotGrid() {}

	public static final int SLOT = 18;
	public static final int TOOLTIP_BORDER = 0xFF373737, TOOLTIP_FILL = 0xFF8B8B8B;
	public static final int SELECTED = 0xFFFFFFFF;

	/** X of the slot at {@code col} (a grid index) where the grid starts at {@code left}. */
	public static int slotX(int left, int col, int cols) { return left + (col % cols) * SLOT; }

	/** Y of grid row {@code (index / cols)} given the first visible row. */
	public static int slotY(int top, int index, int cols, int firstRow) {
		// Rows above firstRow give a y above top. With index 20, cols 9 and firstRow 1, the slot
		// is in row 2, so y = top + 18.
		return top + ((index / cols) - firstRow) * SLOT;
	}

	/** Rows needed for {@code count} items in {@code cols} columns. */
	public static int rows(int count, int cols) { return cols <= 0 ? 0 : (count + cols - 1) / cols; }

	/** A grid slot: 1px border plus inner fill. */
	public static void slot(GuiGraphicsExtractor g, int x, int y, int border, int fill) {
		// The whole 18px square takes the border colour first. The inner fill then covers all but
		// a 1px ring, so this order must stay.
		g.fill(x, y, x + SLOT, y + SLOT, border);
		fill(g, x, y, fill);
	}

	/** Just the inner fill of a slot, inside its 1px border. */
	public static void fill(GuiGraphicsExtractor g, int x, int y, int color) {
		g.fill(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, color);
	}

	/** A 1px frame around a slot, drawn over {@link #fill}; recolor it without redrawing the fill. */
	public static void outline(GuiGraphicsExtractor g, int x, int y, int color) {
		g.fill(x, y, x + SLOT, y + 1, color);
		g.fill(x, y + SLOT - 1, x + SLOT, y + SLOT, color);
		// The side strips skip the corner pixels that the top and bottom strips already cover.
		// Translucent colours such as a half-alpha edge would otherwise blend twice there.
		g.fill(x, y + 1, x + 1, y + SLOT - 1, color);
		g.fill(x + SLOT - 1, y + 1, x + SLOT, y + SLOT - 1, color);
	}

	/** An item icon centered in its 18px slot, with the amount decoration only when it means more
	 *  than one. */
	public static void item(GuiGraphicsExtractor g, Font font, ItemStack shown, int x, int y, long amount) {
		if (shown.isEmpty()) return;
		// The 1px inset places the item inside the slot's border.
		g.item(shown, x + 1, y + 1);
		// The long amount is printed as text. A value of 1 or less passes null instead.
		g.itemDecorations(font, shown, x + 1, y + 1, amount > 1 ? String.valueOf(amount) : null);
	}
}

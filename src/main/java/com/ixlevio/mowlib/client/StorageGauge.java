package com.ixlevio.mowlib.client;

import com.ixlevio.mowlib.transport.TransportStorage;
import com.ixlevio.mowlib.transport.TransportType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.resource.Resource;

/** One column of a storage gauge: a bar filled to {@code amount / capacity}, with faint
 *  tick marks along its side. */
public final class StorageGauge {

	private StorageGauge() {}

	public static final int BORDER = 0xFFA08A5E;
	public static final int FILL = 0xFFDCCCA0;
	public static final int TICK = 0x993B2A1A;

	/** Draw one gauge. {@code storage} is read at {@code index}; the resource there may be blank. */
	public static <R extends Resource> void draw(GuiGraphicsExtractor g, TransportType<R> type,
		TransportStorage<R> storage, int index, int x, int y, int w, int h) {
		g.fill(x, y, x + w, y + h, BORDER);
		g.fill(x + 1, y + 1, x + w - 1, y + h - 1, FILL);
		// An index past the storage's size still draws an empty bar.
		if (index >= storage.size()) return;
		R resource = storage.getResource(index);
		long amount = storage.getAmountAsLong(index);
		long capacity = storage.getCapacityAsLong(index, resource);
		int inner = h - 2;
		// This scales amount to the inner height. For 500 of 1000 with h = 52, inner is 50 and
		// fill is 25px. An amount above capacity is capped at inner.
		int fill = capacity <= 0 || amount <= 0 ? 0
			// Any stored amount shows at least one pixel.
			: (int) Math.max(1, Math.min(inner, amount * inner / capacity));
		if (fill > 0) {
			// The fill grows upward from the bottom of the inner area.
			int fillY = y + 1 + inner - fill;
			if (resource instanceof FluidResource fluid)
				fluid(g, fluid, x + 1, fillY, w - 2, fill);
			else g.fill(x + 1, fillY, x + w - 1, y + 1 + inner, 0xFF000000 | type.getRgb());
		}
		for (int t = 1; t < 8; t++) { //   8 segments, the middle mark longest
			// Integer division places the marks. With inner = 50, t = 1 gives 50 * 1 / 8 = 6, so
			// the mark sits at y + 45.
			int ty = y + 1 + inner - inner * t / 8;
			int len = t == 4 ? 6 : t % 2 == 0 ? 4 : 2;
			// The mark length is capped to the inner width for narrow gauges.
			g.fill(x + 1, ty, x + 1 + Math.min(len, w - 2), ty + 1, TICK);
		}
	}

	/** The gauge's tooltip: the stored resource described, or while empty the type's name with a
	 *  zero amount and the capacity. */
	public static <R extends Resource> List<Component> tooltip(TransportType<R> type,
		TransportStorage<R> storage, int index) {
		List<Component> lines = new ArrayList<>();
		// An index past the storage's size gives an empty list.
		if (index >= storage.size()) return lines;
		R resource = storage.getResource(index);
		long amount = storage.getAmountAsLong(index);
		long capacity = storage.getCapacityAsLong(index, resource);
		// With nothing stored there is no resource to describe, so the type's own name is used.
		lines.add(amount > 0 ? type.describeStored(resource, amount, capacity)
			: Component.empty().append(type.getName())
				.append(": " + type.amountText(0L) + " / " + type.amountText(capacity)));
		return lines;
	}

	/** The fluid's still texture tiled in a column of {@code w} by {@code h}, from the bottom. */
	public static void fluid(GuiGraphicsExtractor g, FluidResource fluid,
		int x, int y, int w, int h) {
		TextureAtlasSprite sprite = Minecraft.getInstance().getModelManager().getFluidStateModelSet()
			.get(fluid.getFluid().defaultFluidState()).stillMaterial().sprite();
		int tint = MowLibClientParticles.fluidColor(fluid);
		// A tint of -1 passes through unchanged. Any other tint gets full alpha.
		int color = tint == -1 ? -1 : 0xFF000000 | tint;
		// Pieces are stacked from the bottom, each at most w tall. With w = 16 and h = 40 the
		// passes are 16, 16 and 8, and the shortest one lands at the top.
		for (int drawn = 0; drawn < h; drawn += w) {
			int pass = Math.min(w, h - drawn);
			g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y + h - drawn - pass, w, pass, color);
		}
	}
}

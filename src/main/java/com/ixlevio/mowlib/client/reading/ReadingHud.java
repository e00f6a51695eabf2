package com.ixlevio.mowlib.client.reading;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.client.HudAnchor;
import com.ixlevio.mowlib.client.MowLibClientConfig;
import com.ixlevio.mowlib.client.SlotGrid;
import com.ixlevio.mowlib.paging.IPagedStorageItem;
import com.ixlevio.mowlib.paging.PagedContents;
import com.ixlevio.mowlib.reading.IReadableItem;
import com.ixlevio.mowlib.reading.ReadingContext;
import com.ixlevio.mowlib.reading.ReadingLabels;
import com.ixlevio.mowlib.reading.ReadingPaper;
import com.ixlevio.mowlib.reading.ReadingPapers;
import com.ixlevio.mowlib.reading.ReadingPayloads;
import com.ixlevio.mowlib.reading.ReadingRegistry;
import com.ixlevio.mowlib.reading.ReadingSight;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;

import org.jetbrains.annotations.Nullable;

/** Draws the reading layer: a floating label naming the block or entity under the crosshair and a
 *  paper-style panel with a readable item's pages and its server-side lines.
 *  All state is refreshed on the client tick, so render only draws what is already decided. */
@EventBusSubscriber(modid = "mowlib", value = Dist.CLIENT)
public final class ReadingHud {
	private ReadingHud() {}

	private static final Identifier LAYER = MowLibReferences.id("reading_hud");
	private static final Identifier PAPER = MowLibReferences.id("reading_paper");
	private static final Identifier LABEL = MowLibReferences.id("reading_label");
	private static final int INK_RGB = 0x3B2A1A, INK = 0xFF3B2A1A;
	private static final int LINE_HEIGHT = 10, PAPER_PADDING = 10, LABEL_PADDING = 6;
	/** Ticks between server refreshes while looking at the same block or entity. */
	private static final int ASK_EVERY = 10;
	// Paged contents grid, using the shared SlotGrid metrics.
	/** Grid columns at most. */
	private static final int MAX_COLUMNS = 9;
	/** The widest the grid takes, as a fraction of the screen. */
	private static final float GRID_SCREEN_SHARE = 0.33f;
	private static final int GRID_GAP = 4;
	private static final int SLOT_FILL = 0x40553A1C, SLOT_EDGE = 0x80553A1C;

	/** Wrapped lines drawn in the paper panel, empty when no paper is open; a paged item's contents
	 *  are kept alongside. */
	private static List<FormattedCharSequence> paperLines = List.of();
	private static int paperWidth;
	@Nullable
	private static PagedContents paperPages;

	/** The block or entity under the crosshair, as decided on the last client tick. */
	private static boolean labelShown;
	private static ItemStack labelIcon = ItemStack.EMPTY;
	private static Component labelName = Component.empty();
	@Nullable
	private static BlockPos labelPos;
	/** Bookshelf slot under the crosshair, -1 for anything else. */
	private static int labelSlot = -1;
	/** Entity under the crosshair, -1 when not looking at one. */
	private static int labelEntity = -1;
	private static int ticks;

	@SubscribeEvent
	public static void registerLayer(RegisterGuiLayersEvent event) {
		// This layer sits below chat, so chat draws over the panels.
		event.registerBelow(VanillaGuiLayers.CHAT, LAYER, ReadingHud::render);
	}

	/** Whether a held stack opens the paper panel: a single item that reads when held, or a
	 *  paged storage item. */
	public static boolean showsHeld(Player player, ItemStack stack) {
		// Only a stack of exactly one opens the panel. Larger stacks never do.
		if (stack.getCount() != 1 || !MowLibClientConfig.PAPER_ENABLED.get()
			|| !MowLibClientConfig.PAPER_HELD.get() || !ReadingSight.canRead(player)) return false;
		if (stack.getItem() instanceof IReadableItem readable) return readable.readWhenHeld(stack);
		return stack.getItem() instanceof IPagedStorageItem;
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		ticks++;
		Minecraft minecraft = Minecraft.getInstance();
		Player player = minecraft.player;
		Level level = minecraft.level;
		ReadingPaper paper = null;
		boolean newLabel = false;
		BlockPos newPos = null;
		int newSlot = -1, newEntity = -1;

		// When the player can't read, paper stays null and newLabel false, so the tick's end
		// clears every panel.
		if (player != null && level != null && ReadingSight.canRead(player)) {
			boolean readableBlock = false;
			HitResult hitResult = minecraft.hitResult;
			if (hitResult instanceof EntityHitResult entityHit && hitResult.getType() == HitResult.Type.ENTITY) {
				if (MowLibClientConfig.LABEL_ENABLED.get()) {
					Entity entity = entityHit.getEntity();
					newLabel = true;
					newEntity = entity.getId();
					// Icon and name are written immediately, not through the new* locals. They are
					// only drawn while labelShown is true.
					labelIcon = SpawnEggItem.byId(entity.getType()).map(ItemStack::new).orElse(ItemStack.EMPTY);
					labelName = entity.getDisplayName();
					// labelEntity still holds last tick's entity here, because it is only updated
					// at the end of the tick. A request goes out on a change of entity, then every
					// ASK_EVERY ticks.
					if (newEntity != labelEntity || ticks % ASK_EVERY == 0) {
						ClientPacketDistributor.sendToServer(new ReadingPayloads.EntityRequest(newEntity));
					}
				}
			} else if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
				BlockPos pos = hit.getBlockPos();
				BlockState state = level.getBlockState(pos);
				BlockEntity be = level.getBlockEntity(pos);
				ReadingContext ctx = new ReadingContext(level, player, pos, state, be, hit);
				ReadingPaper read = ReadingRegistry.read(ctx);
				if (read != null) { //        a reading block shows no label: the paper speaks
					readableBlock = true;
					if (MowLibClientConfig.PAPER_ENABLED.get()) paper = withServerLines(read, pos);
				} else if (!state.isAir() && MowLibClientConfig.LABEL_ENABLED.get()) {
					newLabel = true;
					newPos = pos;
					newSlot = ReadingLabels.bookshelfSlot(state, hit);
					labelIcon = new ItemStack(state.getBlock());
					labelName = state.getBlock().getName();
					boolean ask = MowLibClientConfig.LABEL_AMOUNTS.get() || newSlot >= 0;
					// labelPos and labelSlot still hold last tick's target. Plain blocks are only
					// asked about when amounts are enabled; bookshelf slots are always asked
					// about.
					if (ask && (!pos.equals(labelPos) || newSlot != labelSlot || ticks % ASK_EVERY == 0)) {
						ClientPacketDistributor.sendToServer(new ReadingPayloads.BlockRequest(pos, newSlot, false));
					}
				}
			}
			// A reading block under the crosshair suppresses the held item's paper. This holds
			// even when paper is disabled and the block's paper was dropped.
			if (!readableBlock) paper = heldPaper(player, level);
		}

		// A paper with no lines clears the panel and its pages too.
		if (paper != null && !paper.lines().isEmpty()) {
			paperLines = wrap(minecraft.font, paper.lines(), MowLibClientConfig.PAPER_MAX_WIDTH.get());
			paperPages = paper.pages();
		} else {
			paperLines = List.of();
			paperPages = null;
		}
		// The width is taken from the wrapped lines, so it is 0 when no paper is shown.
		paperWidth = width(minecraft.font, paperLines);
		labelShown = newLabel;
		labelPos = newPos;
		labelSlot = newSlot;
		labelEntity = newEntity;
	}

	/** A paper whose lines come from the server is polled like the label: ask now, append once an
	 *  answer for THIS block arrives, until the player looks somewhere else. */
	private static ReadingPaper withServerLines(ReadingPaper read, BlockPos pos) {
		if (!read.askServer()) return read;
		// Until the server's last paper answer is for this position, only the block's own lines
		// show.
		boolean answered = pos.equals(ReadingPayloads.paperPos);
		if (!answered || ticks % ASK_EVERY == 0) {
			ClientPacketDistributor.sendToServer(new ReadingPayloads.BlockRequest(pos, -1, true));
		}
		if (!answered) return read;
		List<Component> lines = new ArrayList<>(read.lines());
		lines.addAll(ReadingPayloads.paperLines);
		return new ReadingPaper(lines, read.pages(), true);
	}

	/** The paper opened by the first held item that shows one, or null. */
	@Nullable
	private static ReadingPaper heldPaper(Player player, Level level) {
		for (InteractionHand hand : InteractionHand.values()) {
			ItemStack stack = player.getItemInHand(hand);
			if (showsHeld(player, stack)) return ReadingPapers.item(stack, level, player);
		}
		return null;
	}

	/** Inks and wraps lines to {@code maxWidth}, keeping empty lines as blank ones. */
	private static List<FormattedCharSequence> wrap(Font font, List<Component> lines, int maxWidth) {
		List<FormattedCharSequence> wrapped = new ArrayList<>();
		for (Component line : lines) {
			// An empty component is kept as one blank row rather than being split.
			if (line.getString().isEmpty()) wrapped.add(FormattedCharSequence.EMPTY);
			else wrapped.addAll(font.split(ink(line), maxWidth));
		}
		return wrapped;
	}

	/** Reading panels are text on light parchment, so bright formatting colors are darkened to stay
	 *  legible; uncolored text gets the ink color. */
	public static Component ink(Component line) {
		MutableComponent inked = Component.empty();
		line.visit((style, text) -> {
			TextColor color = style.getColor();
			int rgb = color == null ? INK_RGB : darken(color.getValue());
			inked.append(Component.literal(text).setStyle(style.withColor(rgb)));
			// Returning empty keeps the visit going through every styled part.
			return Optional.empty();
		}, Style.EMPTY);
		return inked;
	}

	/** Clamp a color's perceived brightness to ~45%, keeping its hue. */
	private static int darken(int rgb) {
		int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
		double luma = (0.299 * r + 0.587 * g + 0.114 * b) / 255;
		// Colours at or below the target brightness are kept as they are.
		if (luma < 0.45) return rgb;
		double scale = 0.45 / luma;
		// Scale stays below 1, so no channel passes 255. For 0xFFFF55, luma is about 0.924 and
		// scale 0.487, giving 0x7C7C29.
		return ((int) (r * scale) << 16) | ((int) (g * scale) << 8) | (int) (b * scale);
	}

	private static int width(Font font, List<FormattedCharSequence> lines) {
		int width = 0;
		for (FormattedCharSequence line : lines) width = Math.max(width, font.width(line));
		return width;
	}

	private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		Minecraft minecraft = Minecraft.getInstance();
		// With the GUI hidden, neither panel draws.
		if (minecraft.options.hideGui) return;
		if (!paperLines.isEmpty()) drawPaper(graphics, minecraft.font);
		if (labelShown) drawLabel(graphics, minecraft.font);
	}

	private static void drawPaper(GuiGraphicsExtractor graphics, Font font) {
		int guiWidth = graphics.guiWidth(), guiHeight = graphics.guiHeight();
		int room = guiHeight - 20 - 8; // vertical room for the panel
		// The panel sizes itself to its content, pages included.
		PagedContents pages = paperPages;
		int columns = 0, rows = 0, firstRow = 0;
		if (pages != null && pages.pages() > 0) {
			// Columns fill a share of the screen width, at most MAX_COLUMNS and no more than the pages.
			columns = Math.clamp((int) (guiWidth * GRID_SCREEN_SHARE - 2 * PAPER_PADDING)
				/ SlotGrid.SLOT, 1, Math.min(MAX_COLUMNS, pages.pages()));
			int totalRows = SlotGrid.rows(pages.pages(), columns);
			int textRoom = Math.min(paperLines.size(), 4) * LINE_HEIGHT;
			// Up to four text lines are reserved. At least one grid row shows even when nothing
			// fits.
			rows = Math.clamp((room - textRoom - GRID_GAP) / SlotGrid.SLOT, 1, totalRows);
			int openRow = pages.selectedPage() / columns; // keep the player's place in view
			// The selected page's row is centred, clamped so the window never passes the last row.
			// With 10 rows total, 3 shown and the open row 9, firstRow = 7.
			firstRow = Math.clamp(openRow - rows / 2, 0, totalRows - rows);
		}
		int gridHeight = rows > 0 ? GRID_GAP + rows * SlotGrid.SLOT : 0;
		// Cap the text so the grid stays on screen.
		int fit = Math.max(1, (room - gridHeight) / LINE_HEIGHT);
		List<FormattedCharSequence> lines = paperLines.size() > fit ? paperLines.subList(0, fit) : paperLines;

		// The panel is as wide as its widest line or the grid, whichever is larger.
		int width = Math.max(paperWidth, columns * SlotGrid.SLOT) + 2 * PAPER_PADDING;
		// The panel is 2px shorter than its padding, and the grid moves up to match.
		final int paperCrop = 2;
		int height = lines.size() * LINE_HEIGHT + gridHeight + 2 * PAPER_PADDING - paperCrop;
		// Offsets are relative to the anchor; the panel is kept on screen.
		HudAnchor anchor = MowLibClientConfig.PAPER_ANCHOR.get();
		int x = HudAnchor.keepOnScreen(anchor.x(guiWidth, width) + MowLibClientConfig.PAPER_X.get(), width, guiWidth);
		int y = HudAnchor.keepOnScreen(anchor.y(guiHeight, height) + MowLibClientConfig.PAPER_Y.get(), height, guiHeight);
		graphics.blitSprite(RenderPipelines.GUI_TEXTURED, PAPER, x, y, width, height);
		for (int index = 0; index < lines.size(); index++) {
			graphics.text(font, lines.get(index), x + PAPER_PADDING, y + PAPER_PADDING + index * LINE_HEIGHT,
				INK, false);
		}
		if (pages != null && rows > 0) {
			// paperCrop is subtracted here as well, matching the shorter panel height.
			int gridTop = y + PAPER_PADDING + lines.size() * LINE_HEIGHT + GRID_GAP - paperCrop;
			drawPages(graphics, font, pages, x + PAPER_PADDING, gridTop, columns, firstRow, rows);
		}
	}

	/** A paged item's contents as a slot grid, the open page outlined in ink. */
	private static void drawPages(GuiGraphicsExtractor graphics, Font font, PagedContents pages,
		int left, int top, int columns, int firstRow, int rows) {
		// The page count bounds last, so the final row may be partial.
		int first = firstRow * columns, last = Math.min(pages.pages(), first + rows * columns);
		for (int index = first; index < last; index++) {
			int x = SlotGrid.slotX(left, index, columns), y = SlotGrid.slotY(top, index, columns, firstRow);
			SlotGrid.fill(graphics, x, y, SLOT_FILL);
			SlotGrid.outline(graphics, x, y, index == pages.selectedPage() ? INK : SLOT_EDGE);
			ResourceStack<ItemResource> stack = pages.stack(index);
			if (!stack.isEmpty()) {
				// A single-item icon is drawn and the stored amount is printed separately.
				SlotGrid.item(graphics, font, stack.resource().toStack(1), x, y, stack.amount());
			}
		}
	}

	private static void drawLabel(GuiGraphicsExtractor graphics, Font font) {
		List<Component> answer = List.of();
		// -1 means no entity, so it never matches. Block answers must match both position and
		// slot; otherwise no extra lines are shown.
		if (labelEntity >= 0 && labelEntity == ReadingPayloads.entityId) answer = ReadingPayloads.entityLines;
		else if (labelPos != null && labelPos.equals(ReadingPayloads.labelPos)
			&& labelSlot == ReadingPayloads.labelSlot) {
			answer = ReadingPayloads.labelLines;
		}

		List<FormattedCharSequence> extra = new ArrayList<>();
		for (Component line : answer) extra.add(ink(line).getVisualOrderText());
		FormattedCharSequence name = ink(labelName).getVisualOrderText();
		boolean icon = !labelIcon.isEmpty();
		int textLeft = icon ? 20 : 0, titleWidth = textLeft + font.width(name);
		int width = 12 + Math.max(titleWidth, width(font, extra));
		// The 28px base covers the title row. Each answer line adds 10, matching the 18 + i * 10
		// offsets below.
		int height = 28 + extra.size() * LINE_HEIGHT;
		HudAnchor anchor = MowLibClientConfig.LABEL_ANCHOR.get();
		int x = HudAnchor.keepOnScreen(anchor.x(graphics.guiWidth(), width) + MowLibClientConfig.LABEL_X.get(),
			width, graphics.guiWidth());
		int y = HudAnchor.keepOnScreen(anchor.y(graphics.guiHeight(), height) + MowLibClientConfig.LABEL_Y.get(),
			height, graphics.guiHeight());

		graphics.blitSprite(RenderPipelines.GUI_TEXTURED, LABEL, x, y, width, height);
		if (icon) graphics.item(labelIcon, x + LABEL_PADDING, y + LABEL_PADDING);
		graphics.text(font, name, x + LABEL_PADDING + textLeft, y + LABEL_PADDING + 4, INK, false);
		for (int i = 0; i < extra.size(); i++) {
			graphics.text(font, extra.get(i), x + LABEL_PADDING, y + LABEL_PADDING + 18 + i * LINE_HEIGHT, INK, false);
		}
	}
}

package com.ixlevio.mowlib.client;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.picker.ItemPicker;
import com.ixlevio.mowlib.picker.PickerGroup;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Shows a {@link PickerGroup}'s choices in a ring, or a grid when there are many, with the hovered
 * choice's name on a paper label beneath. Clicking a choice sends the pick to the server and closes the
 * screen.
 */
public class ItemPickerScreen extends Screen {

    private static final Identifier PAPER = MowLibReferences.id("reading_paper");
    private static final Identifier LABEL = MowLibReferences.id("reading_label");
    private static final int INK = 0xFF3B2A1A;

    private static final int TILE = 22;
    private static final int TILE_HOVERED = 26;
    /// Space between tiles.
    private static final int GAP = 6;
    private static final int GRID_COLUMNS = 9;
    private static final int PAPER_PADDING = 8;
    private static final int TEXT_GAP = 8;

    private final PickerGroup group;
    private final InteractionHand hand;
    private final List<Item> choices;

    /**
     * Empty until init runs.
     */
    private int[] tileX = new int[0];
    private int[] tileY = new int[0];
    private int tilesBottom;
    private int hovered = -1;

    public ItemPickerScreen(final PickerGroup group, final InteractionHand hand) {
        super(group.title());
        this.group = group;
        this.hand = hand;
        this.choices = group.choices();
    }

    public static void open(final PickerGroup group, final InteractionHand hand) {
        Minecraft.getInstance().setScreen(new ItemPickerScreen(group, hand));
    }

    @Override
    protected void init() {
        // init runs again on every resize, so positions always follow the current width and
        // height.
        super.init();
        final int count = choices.size();
        this.tileX = new int[count];
        this.tileY = new int[count];
        // Small groups fan out in a ring; larger ones fall back to a grid.
        if (count <= MowLibClientConfig.PICKER_RING_MAX.get()) layoutRing(count);
        else layoutGrid(count);
    }

    /** Fans the choices in a ring around the centre of the screen. */
    private void layoutRing(final int count) {
        // Far enough out that adjacent tiles clear each other.
        final int radius = Math.max(40, (int) Math.ceil((TILE + GAP) * count / (2 * Math.PI)));
        final int cx = width / 2;
        final int cy = height / 2;
        for (int i = 0; i < count; i++) {
            // Starting at the top and going clockwise.
            final double angle = -Math.PI / 2 + 2 * Math.PI * i / count;
            // tileX and tileY hold tile centres, not corners.
            tileX[i] = cx + (int) Math.round(Math.cos(angle) * radius);
            tileY[i] = cy + (int) Math.round(Math.sin(angle) * radius);
        }

        // The ring's bottom edge, whether or not a tile sits exactly there.
        tilesBottom = cy + radius + TILE / 2;
    }

    /** Lays the choices out in rows of {@link #GRID_COLUMNS}, centred on the screen. */
    private void layoutGrid(final int count) {
        final int cell = TILE + GAP;
        final int columns = Math.min(GRID_COLUMNS, count);
        // Ceiling division: 20 choices give 3 rows.
        final int rows = (count + GRID_COLUMNS - 1) / GRID_COLUMNS;
        // The trailing gap is not part of the width: 9 columns span 9·28 − 6 = 246.
        final int left = width / 2 - (columns * cell - GAP) / 2;
        final int top = height / 2 - (rows * cell - GAP) / 2;
        for (int i = 0; i < count; i++) {
            tileX[i] = left + (i % GRID_COLUMNS) * cell + TILE / 2;
            tileY[i] = top + (i / GRID_COLUMNS) * cell + TILE / 2;
        }

        // The bottom edge of the last row, without the trailing gap.
        tilesBottom = top + rows * cell - GAP;
    }

    private int tileAt(final double mouseX, final double mouseY) {
        for (int i = 0; i < tileX.length; i++) {
            // Hits use TILE even for the hovered tile drawn at TILE_HOVERED, so its enlarged rim
            // does not register.
            if (Math.abs(mouseX - tileX[i]) <= TILE / 2D && Math.abs(mouseY - tileY[i]) <= TILE / 2D) return i;
        }

        return -1;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Stored for mouseClicked's fallback.
        hovered = tileAt(mouseX, mouseY);
        for (int i = 0; i < tileX.length; i++) {
            final int size = i == hovered ? TILE_HOVERED : TILE;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, LABEL, tileX[i] - size / 2, tileY[i] - size / 2, size, size);
            // Item icons are 16 pixels, so subtracting 8 centres them on the tile.
            graphics.item(new ItemStack(choices.get(i)), tileX[i] - 8, tileY[i] - 8);
        }

        // The title names the group until a choice is pointed at, and the choice after.
        final String name = hovered >= 0
            ? new ItemStack(choices.get(hovered)).getHoverName().getString()
            : title.getString();
        // Never narrower than 64, so short names still get a full label.
        final int labelWidth = Math.max(64, font.width(name) + 2 * PAPER_PADDING);
        final int labelHeight = 25;
        // Under the lowest tile.
        final int labelTop = tilesBottom + TEXT_GAP;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, PAPER, width / 2 - labelWidth / 2, labelTop, labelWidth, labelHeight);
        graphics.text(font, name, width / 2 - font.width(name) / 2, labelTop + PAPER_PADDING, INK, false);
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean isDoubleClick) {
        if (event.button() == 0) {
            // A click off every tile falls back to the tile hovered when last drawn.
            int chosen = tileAt(event.x(), event.y());
            // hovered is -1 when the pointer was off every tile at the last draw, and then the
            // click falls through.
            if (chosen < 0) chosen = hovered;
            if (chosen >= 0) {
                final Identifier item = BuiltInRegistries.ITEM.getKey(choices.get(chosen));
                // Only the group id, the hand and the item's registry id are sent.
                ClientPacketDistributor.sendToServer(new ItemPicker.Pick(group.id(), hand == InteractionHand.OFF_HAND, item));
                // The screen closes only after the pick is sent.
                onClose();
                return true;
            }
        }

        return super.mouseClicked(event, isDoubleClick);
    }

}

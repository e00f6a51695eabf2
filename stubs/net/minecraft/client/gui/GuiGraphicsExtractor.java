// Stand-in for Minecraft's GuiGraphicsExtractor: only what MowLib calls. Records each draw in a list a run reads.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/** Collects what a GUI frame draws, in order, instead of rasterising it. */
public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** Everything drawn so far, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }

    /** The draws of one kind, in order. */
    public <T extends Drawn> List<T> drawn(Class<T> kind) {
        return drawn.stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        drawn.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), argb));
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) drawn.add(new Item(stack.copy(), x, y));
    }

    /** The count in the slot's lower right: {@code countText}, or the stack's count when it is not 1. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String countText) {
        if (stack.isEmpty()) return;
        // Only the count is recorded; the game's item decorations also draw the durability bar and
        // the cooldown overlay.
        String count = countText != null ? countText : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : null;
        if (count != null) text(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFFFF, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // Fully transparent text is not drawn.
        if (color >>> 24 != 0) drawn.add(new Text(text, x, y, color, shadow));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, Font.plainText(text), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        drawn.add(new Sprite(sprite, x, y, width, height, -1));
    }

    public void blitSprite(RenderPipeline pipeline, TextureAtlasSprite sprite, int x, int y, int width, int height, int argb) {
        drawn.add(new Sprite(sprite.id(), x, y, width, height, argb));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        drawn.add(new Blit(texture, x, y, u, v, width, height, textureWidth, textureHeight));
    }

    /** One recorded draw call. */
    public sealed interface Drawn {}

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Drawn {}

    public record Item(ItemStack stack, int x, int y) implements Drawn {}

    public record Text(String text, int x, int y, int color, boolean shadow) implements Drawn {}

    public record Sprite(Identifier sprite, int x, int y, int width, int height, int color) implements Drawn {}

    public record Blit(Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth,
            int textureHeight) implements Drawn {}
}

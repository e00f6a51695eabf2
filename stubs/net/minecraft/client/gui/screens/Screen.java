// Stand-in for Minecraft's Screen: only what MowLib calls or overrides, plus the input the client hands it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A full-window screen with a title; laid out by init when opened or resized. */
public abstract class Screen {
    private static final int KEY_ESCAPE = 256;

    protected final Component title;
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected Font font = minecraft.font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sizes the screen and lays it out (called by Minecraft.setScreen). */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    /** Draws the screen; a plain screen has nothing of its own to draw. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /** Escape closes the screen; other keys are not used by a plain screen. */
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != KEY_ESCAPE) return false;
        onClose();
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}

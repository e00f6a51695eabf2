// Stand-in for Minecraft's Window: only what the stand-in needs (the GUI size screens are laid out in).
package com.mojang.blaze3d.platform;

/** The game window, reduced to its GUI-scaled size. */
public class Window {
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    /** Resizes the window, as a run may. */
    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}

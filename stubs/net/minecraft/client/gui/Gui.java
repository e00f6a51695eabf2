// Stand-in for Minecraft's Gui: only what MowLib calls, plus a getter for the message it shows.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

/** The in-game HUD, reduced to the overlay message above the hotbar. */
public class Gui {
    @Nullable private Component overlayMessage;

    /** Shows {@code message} above the hotbar. */
    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
    }

    @Nullable
    public Component getOverlayMessage() {
        return overlayMessage;
    }
}

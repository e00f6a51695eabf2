// Stand-in for Minecraft's ClickAction: only what MowLib calls.
package net.minecraft.world.inventory;

/** The mouse button of an inventory click: PRIMARY is the left button, SECONDARY the right. */
public enum ClickAction {
    PRIMARY,
    SECONDARY
}

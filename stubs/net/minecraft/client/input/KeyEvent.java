// Stand-in for Minecraft's KeyEvent: only what MowLib passes on.
package net.minecraft.client.input;

/** A keyboard key press: key code (InputConstants.KEY_*), scan code and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {}

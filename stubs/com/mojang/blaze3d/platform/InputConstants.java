// Stand-in for Minecraft's InputConstants: only what MowLib calls.
package com.mojang.blaze3d.platform;

import net.minecraft.client.input.KeyEvent;

/** Keyboard key codes (GLFW values) and the key a press names. */
public final class InputConstants {
    public static final int KEY_G = 71;
    public static final int KEY_H = 72;
    public static final int KEY_V = 86;
    public static final int KEY_PAGEUP = 266;
    public static final int KEY_PAGEDOWN = 267;

    private InputConstants() {}

    /** The key a keyboard event is for. */
    public static Key getKey(KeyEvent event) {
        return new Key(event.key());
    }

    /** A keyboard key, by key code; equal by value. */
    public record Key(int value) {}
}

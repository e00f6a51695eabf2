package com.ixlevio.mowlib.client;

/**
 * Where a HUD element sits on the screen. Anchoring keeps the arithmetic in one place and out of every
 * caller.
 */
public enum HudAnchor {

    /**
     * Declaration order matters: ordinal % 3 picks the column and ordinal / 3 the row.
     */
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    MIDDLE_LEFT,
    CENTER,
    MIDDLE_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT;

    /** Distance kept from the screen edge. */
    public static final int MARGIN = 4;

    public int x(final int screenWidth, final int width) {
        return switch (ordinal() % 3) {
            case 0 -> MARGIN;
            // Integer division rounds down, so with screen 320 and width 101 the element lands at
            // 109.
            case 1 -> (screenWidth - width) / 2;
            default -> screenWidth - width - MARGIN;
        };
    }

    public int y(final int screenHeight, final int height) {
        return switch (ordinal() / 3) {
            case 0 -> MARGIN;
            case 1 -> (screenHeight - height) / 2;
            default -> screenHeight - height - MARGIN;
        };
    }

    /** Clamps a position so an element of the given size stays on screen. */
    public static int keepOnScreen(final int at, final int size, final int screen) {
        // The Math.max keeps the upper bound at or above 0. An element larger than the screen is
        // pinned at 0 rather than making clamp throw.
        return Math.clamp(at, 0, Math.max(0, screen - size));
    }

}

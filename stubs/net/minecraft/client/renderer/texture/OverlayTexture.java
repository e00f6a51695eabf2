// Stand-in for Minecraft's OverlayTexture: only what MowLib reads.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (u = white flash, v = red hurt tint). */
public final class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {}

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}

// Stand-in for Minecraft's RenderTypes: only what MowLib calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** The render types MowLib draws with. */
public final class RenderTypes {
    private static final RenderType LINES = new RenderType("lines", null);

    private RenderTypes() {}

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType beaconBeam(Identifier texture, boolean translucent) {
        return new RenderType(translucent ? "beacon_beam_translucent" : "beacon_beam", texture);
    }
}

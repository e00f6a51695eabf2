// Stand-in for Minecraft's BlockEntityRenderState: only what MowLib extends, plus the base fields extraction fills.
package net.minecraft.client.renderer.blockentity.state;

/** What a block entity renderer draws this frame, extracted from the block entity. */
public class BlockEntityRenderState {
    public int lightCoords;
}

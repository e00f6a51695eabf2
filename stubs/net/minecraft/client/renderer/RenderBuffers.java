// Stand-in for Minecraft's RenderBuffers: only what MowLib calls.
package net.minecraft.client.renderer;

/** The client's shared buffers. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}

// Stand-in for Minecraft's RenderPipelines: only what MowLib reads.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** The GUI pipelines MowLib draws with. */
public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline();

    private RenderPipelines() {}
}

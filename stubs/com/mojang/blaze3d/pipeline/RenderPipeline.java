// Stand-in for Minecraft's RenderPipeline: only what MowLib uses (a pipeline passed to draw calls).
package com.mojang.blaze3d.pipeline;

/** A render pipeline (the stand-in draws nothing, so it carries no state). */
public class RenderPipeline {}

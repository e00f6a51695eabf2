// Stand-in for Minecraft's RenderPipeline: only what MowLib uses (a named pipeline passed to draw calls).
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

/** A render pipeline, reduced to its name. */
public class RenderPipeline {
    private final Identifier location;

    public RenderPipeline(Identifier location) {
        this.location = location;
    }

    public Identifier getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}

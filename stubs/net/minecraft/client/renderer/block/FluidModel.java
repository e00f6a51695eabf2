// Stand-in for Minecraft's FluidModel: only what MowLib reads.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.Material;
import net.neoforged.neoforge.client.fluid.FluidTintSource;
import org.jetbrains.annotations.Nullable;

/** How a fluid is drawn: its still texture and its tint (none: untinted). */
public record FluidModel(Material stillMaterial, @Nullable FluidTintSource fluidTintSource) {}

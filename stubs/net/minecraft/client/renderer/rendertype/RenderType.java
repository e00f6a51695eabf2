// Stand-in for Minecraft's RenderType: only what MowLib passes around (a named render type and its texture).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

/** How submitted geometry is drawn; equal by name and texture. */
public record RenderType(String name, @Nullable Identifier texture) {}

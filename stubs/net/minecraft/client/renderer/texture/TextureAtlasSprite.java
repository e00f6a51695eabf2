// Stand-in for Minecraft's TextureAtlasSprite: only what MowLib passes on (a sprite named by its texture id).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** A sprite on a texture atlas; equal by id. */
public record TextureAtlasSprite(Identifier id) {}

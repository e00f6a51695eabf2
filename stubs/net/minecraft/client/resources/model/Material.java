// Stand-in for Minecraft's Material: only what MowLib calls (a texture on an atlas).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/** A texture on an atlas. */
public record Material(Identifier atlasLocation, Identifier texture) {
    public static final Identifier BLOCKS_ATLAS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");

    public TextureAtlasSprite sprite() {
        return new TextureAtlasSprite(texture);
    }
}

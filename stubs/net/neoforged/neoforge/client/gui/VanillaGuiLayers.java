// Stand-in for NeoForge's VanillaGuiLayers: only what MowLib reads.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

/** Ids of the game's own HUD layers. */
public final class VanillaGuiLayers {
    public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");

    private VanillaGuiLayers() {}
}

// Stand-in for Minecraft's ClientLevel: only what MowLib calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

/** The client's copy of a level, lit everywhere with full sky light and no block light. */
public class ClientLevel extends Level implements BlockAndTintGetter {
    /** A level seeing the given registries (e.g. the server's, as the client receives them). */
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true, registryAccess);
    }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? 15 : 0;
    }
}

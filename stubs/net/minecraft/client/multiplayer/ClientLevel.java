// Stand-in for Minecraft's ClientLevel: only what MowLib calls, plus the light a run sets.
package net.minecraft.client.multiplayer;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

/** The client's copy of a level, with the light kept per position (full sky light, no block light, unless set). */
public class ClientLevel extends Level implements BlockAndTintGetter {
    private final Map<LightLayer, Map<BlockPos, Integer>> light = new EnumMap<>(LightLayer.class);

    /** A level seeing only the built-in registries. */
    public ClientLevel(ResourceKey<Level> dimension) {
        this(dimension, RegistryAccess.of(List.of()));
    }

    /** A level seeing the given registries (e.g. the server's, as the client receives them). */
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true, registryAccess);
        for (LightLayer layer : LightLayer.values()) light.put(layer, new HashMap<>());
    }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return light.get(layer).getOrDefault(pos, layer == LightLayer.SKY ? 15 : 0);
    }

    public void setBrightness(LightLayer layer, BlockPos pos, int level) {
        light.get(layer).put(pos.immutable(), level);
    }
}

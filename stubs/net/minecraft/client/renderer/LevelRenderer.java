// Stand-in for Minecraft's LevelRenderer: only what MowLib calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

/** Level drawing, reduced to the packed light lookup. */
public final class LevelRenderer {
    private LevelRenderer() {}

    /** Sky and block light at a position, packed as (sky << 20 | block << 4). */
    public static int getLightCoords(BlockAndTintGetter level, BlockPos pos) {
        return level.getBrightness(LightLayer.SKY, pos) << 20 | level.getBrightness(LightLayer.BLOCK, pos) << 4;
    }
}

// Stand-in for Minecraft's BlockAndTintGetter: only what MowLib calls, plus the light it reads.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LightLayer;

/** Blocks as the renderer reads them: with their light. */
public interface BlockAndTintGetter extends BlockGetter {
    /** Light level 0 to 15 of one layer at a position. */
    int getBrightness(LightLayer layer, BlockPos pos);
}

// Stand-in for Minecraft's ChunkPos: only what MowLib calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** The 16x16 column a block lies in. */
public record ChunkPos(int x, int z) {
    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
    }
}

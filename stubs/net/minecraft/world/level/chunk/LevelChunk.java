// Stand-in for Minecraft's LevelChunk: only what MowLib calls.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** One 16x16 column of a level, seen through the level that holds its blocks. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** The block entities in this column, by position (a snapshot). */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> found = new LinkedHashMap<>();
        for (BlockEntity blockEntity : level.blockEntities()) {
            if (ChunkPos.containing(blockEntity.getBlockPos()).equals(pos)) found.put(blockEntity.getBlockPos(), blockEntity);
        }
        return found;
    }
}

package com.ixlevio.mowlib.blockentity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Every client block entity currently loaded, across all levels, tracked as
 * they load and unload.
 *
 * <p>Queries filter by level and skip removed entries, so another level's
 * block entities never answer a query.
 */
public final class ClientLoadedBlockEntities
{
    private ClientLoadedBlockEntities(){}

    /**
     * A concurrent set lets loads, unloads and queries interleave without
     * ConcurrentModificationException. Iteration may miss changes made while it runs.
     */
    private static final Set<BlockEntity> LOADED = ConcurrentHashMap.newKeySet();

    /** Record a block entity that has just loaded, keeping it only when it is on the client side. */
    public static void loaded(BlockEntity blockEntity)
    {
        Level level = blockEntity.getLevel();
        // Entries with no level yet are dropped, as are server-side ones.
        if(level != null && level.isClientSide())
            LOADED.add(blockEntity);
    }

    public static void unloaded(BlockEntity blockEntity)
    {
        LOADED.remove(blockEntity);
    }

    /** The loaded block entities of the given level that are of the given type. */
    public static <T> List<T> all(Class<T> type, Level level)
    {
        List<T> found = new ArrayList<>();
        for(BlockEntity blockEntity : LOADED)
        {
            // Compares levels by identity. Removed entities still in the set are skipped until
            // they unload.
            if(blockEntity.getLevel() == level && !blockEntity.isRemoved() && type.isInstance(blockEntity))
                found.add(type.cast(blockEntity));
        }
        // Always a fresh list, empty when nothing matches.
        return found;
    }
}

package com.ixlevio.mowlib.transport;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.util.ValueIOSerializable;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.resource.Resource;

import org.jetbrains.annotations.Nullable;

/**
 * A storage of resources held for a transport. Extends {@link ResourceHandler} so it can be used
 * wherever a handler is expected.
 *
 * @param <R> the resource type held
 */
public interface TransportStorage<R extends Resource> extends ResourceHandler<R>, ValueIOSerializable {

    /** @return whether this storage contains no resources */
    default boolean isEmpty() {
        // Empty means the handler holds nothing in any slot, as ResourceHandlerUtil judges it.
        return ResourceHandlerUtil.isEmpty(this);
    }

    /**
     * Drops the contents into the world, if this storage has any that can become items. No-op by default.
     *
     * @param level the level
     * @param pos   the position to drop the contents at
     */
    default void dropContents(Level level, BlockPos pos) {
        // no-op
    }

    /**
     * @return a description of the contents for display, or null if empty
     */
    @Nullable
    Component describe();
}

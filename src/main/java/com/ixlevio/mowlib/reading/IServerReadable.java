package com.ixlevio.mowlib.reading;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * A block whose reading text is built on the server and sent to the viewing player alone.
 *
 * <p>The request comes from the client, so the player has already been checked with
 * {@link ReadingSight#canRead} and for distance before this is called.</p>
 */
public interface IServerReadable
{
    /** Text for the viewing player. Lines past the 16th are dropped. */
    List<Component> readOnServer(final ServerLevel level, final BlockPos pos, final Player viewer);
}

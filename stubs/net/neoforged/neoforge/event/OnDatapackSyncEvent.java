// Stand-in for NeoForge's OnDatapackSyncEvent: only what MowLib calls.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import org.jetbrains.annotations.Nullable;

/** Posted on the game bus when data packs are synced: to one joining player, or to all (player null) after a load. */
public class OnDatapackSyncEvent extends Event {
    private final @Nullable ServerPlayer player;

    public OnDatapackSyncEvent(@Nullable ServerPlayer player) {
        this.player = player;
    }

    public @Nullable ServerPlayer getPlayer() {
        return player;
    }
}

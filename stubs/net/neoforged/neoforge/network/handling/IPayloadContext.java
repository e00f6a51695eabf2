// Stand-in for NeoForge's IPayloadContext: only what MowLib calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

/** The receiving side of a payload: its player, and the way back to the sender. */
public interface IPayloadContext {
    /** The receiving side's player: the server player on the server, the local player on the client. */
    Player player();

    /** Sends a payload back to the side that sent the one being handled. */
    void reply(CustomPacketPayload payload);
}

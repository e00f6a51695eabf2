// Stand-in for Minecraft's ClientGamePacketListener: only what MowLib calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

/** The client's handler of game packets. */
public interface ClientGamePacketListener extends PacketListener {
}

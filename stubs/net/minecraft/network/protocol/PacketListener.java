// Stand-in for Minecraft's PacketListener: only what MowLib calls.
package net.minecraft.network.protocol;

/** Handles the packets of one side of a connection. */
public interface PacketListener {
}

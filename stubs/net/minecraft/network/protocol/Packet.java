// Stand-in for Minecraft's Packet: only what MowLib calls.
package net.minecraft.network.protocol;

/** A message for a listener of its side. */
public interface Packet<T extends PacketListener> {
}

// Stand-in for Minecraft's Packet: only what MowLib calls.
package net.minecraft.network.protocol;

/** A message for a listener of its side; handling it calls the listener's method for it. */
public interface Packet<T extends PacketListener> {
    void handle(T listener);
}

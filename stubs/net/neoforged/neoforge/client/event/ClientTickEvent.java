// Stand-in for NeoForge's ClientTickEvent: only what MowLib subscribes to.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** A client tick, posted on the game bus (Minecraft.tick posts Post). */
public abstract class ClientTickEvent extends Event {
    /** After the client has ticked. */
    public static class Post extends ClientTickEvent {
        public Post() {}
    }
}

// Stand-in for NeoForge's ServerAboutToStartEvent: only what MowLib calls.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/** Posted on the game bus when a server starts, before any of its levels exist. */
public class ServerAboutToStartEvent extends Event {
}

// Stand-in for NeoForge's NeoForge class: only what MowLib uses.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    private NeoForge() {}

    /** The game bus: events that are not mod-bus events. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}

// Stand-in for NeoForge's NewRegistryEvent: only what MowLib calls.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted first at start-up: a mod adds its own registries to the registry of registries. */
public class NewRegistryEvent extends Event implements IModBusEvent {
    private final List<Registry<?>> registries = new ArrayList<>();

    public void register(Registry<?> registry) {
        Registry.register(BuiltInRegistries.REGISTRY, registry.key().identifier(), registry);
        registries.add(registry);
    }

    /** The registries added through this event, in order. */
    public List<Registry<?>> registries() {
        return registries;
    }
}

// Stand-in for NeoForge's RegisterEvent: what DeferredRegister needs to fill a registry.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted once per registry at start-up; listeners add their entries to that registry. */
public class RegisterEvent extends Event implements IModBusEvent {
    private final Registry<?> registry;
    private final List<Identifier> registered = new ArrayList<>();

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.key();
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** Creates and registers the value when this event is for the given registry; otherwise does nothing. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, Identifier id, Supplier<T> value) {
        if (!registryKey.equals(registry.key())) return;
        Registry.register((Registry<T>) registry, id, value.get());
        registered.add(id);
    }

    /** The ids registered through this event, in order. */
    public List<Identifier> registered() {
        return registered;
    }
}

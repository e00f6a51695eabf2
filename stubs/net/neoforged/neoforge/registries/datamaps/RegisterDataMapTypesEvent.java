// Stand-in for NeoForge's RegisterDataMapTypesEvent: only what MowLib calls.
package net.neoforged.neoforge.registries.datamaps;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted at start-up: only the data map types registered here are read from data packs. */
public class RegisterDataMapTypesEvent extends Event implements IModBusEvent {
    private final List<DataMapType<?, ?>> types = new ArrayList<>();

    public <T, R> void register(DataMapType<R, T> type) {
        types.add(type);
    }

    public List<DataMapType<?, ?>> types() {
        return types;
    }
}

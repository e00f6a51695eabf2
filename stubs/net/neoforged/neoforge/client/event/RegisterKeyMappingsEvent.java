// Stand-in for NeoForge's RegisterKeyMappingsEvent: only what MowLib calls, plus getters for what it received.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: key mappings and their categories for the controls screen. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping.Category> categories = new ArrayList<>();
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {}

    public void registerCategory(KeyMapping.Category category) {
        if (categories.contains(category)) throw new IllegalArgumentException("Category already registered: " + category);
        categories.add(category);
    }

    public void register(KeyMapping mapping) {
        keyMappings.add(mapping);
    }

    public List<KeyMapping.Category> getCategories() {
        return categories;
    }

    public List<KeyMapping> getKeyMappings() {
        return keyMappings;
    }
}

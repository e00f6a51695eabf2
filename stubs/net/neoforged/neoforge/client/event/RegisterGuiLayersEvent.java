// Stand-in for NeoForge's RegisterGuiLayersEvent: only what MowLib calls, plus getters for the layers it holds.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** Mod bus: the HUD's layers in drawing order, starting with the game's own (which draw nothing here). */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<Identifier> order = new ArrayList<>();
    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();

    public RegisterGuiLayersEvent() {
        add(order.size(), VanillaGuiLayers.CHAT, (graphics, deltaTracker) -> {});
    }

    /** Adds a layer drawn just before {@code other}, so {@code other} draws over it. */
    public void registerBelow(Identifier other, Identifier id, GuiLayer layer) {
        int index = order.indexOf(other);
        if (index < 0) throw new IllegalArgumentException("No GUI layer " + other);
        add(index, id, layer);
    }

    private void add(int index, Identifier id, GuiLayer layer) {
        if (layers.putIfAbsent(id, layer) != null) throw new IllegalArgumentException("Duplicate GUI layer " + id);
        order.add(index, id);
    }

    /** Layer ids, first drawn first. */
    public List<Identifier> getOrder() {
        return order;
    }

    public GuiLayer getLayer(Identifier id) {
        return layers.get(id);
    }
}

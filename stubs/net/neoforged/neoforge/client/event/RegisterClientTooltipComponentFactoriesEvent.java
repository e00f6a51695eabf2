// Stand-in for NeoForge's RegisterClientTooltipComponentFactoriesEvent: only what MowLib calls, plus the lookup a run uses.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import org.jetbrains.annotations.Nullable;

/** Mod bus: which client component draws each kind of tooltip data. */
public class RegisterClientTooltipComponentFactoriesEvent extends Event implements IModBusEvent {
    private final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories =
            new LinkedHashMap<>();

    public RegisterClientTooltipComponentFactoriesEvent() {}

    public <T extends TooltipComponent> void register(Class<T> type,
            Function<? super T, ? extends ClientTooltipComponent> factory) {
        if (factories.putIfAbsent(type, data -> factory.apply(type.cast(data))) != null) {
            throw new IllegalArgumentException("Duplicate tooltip factory: " + type.getName());
        }
    }

    /** The tooltip data classes that have a factory, in registration order. */
    public Set<Class<? extends TooltipComponent>> getTypes() {
        return factories.keySet();
    }

    /** The client component for tooltip data, made by the factory registered for its class (null: none). */
    @Nullable
    public ClientTooltipComponent create(TooltipComponent data) {
        Function<TooltipComponent, ClientTooltipComponent> factory = factories.get(data.getClass());
        return factory == null ? null : factory.apply(data);
    }
}

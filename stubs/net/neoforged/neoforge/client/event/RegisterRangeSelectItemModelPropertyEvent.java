// Stand-in for NeoForge's RegisterRangeSelectItemModelPropertyEvent: only what MowLib calls, plus a getter.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: numeric item model property types, by the id item model JSON names them with. */
public class RegisterRangeSelectItemModelPropertyEvent extends Event implements IModBusEvent {
    private final Map<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> codecs = new LinkedHashMap<>();

    public RegisterRangeSelectItemModelPropertyEvent() {}

    public void register(Identifier id, MapCodec<? extends RangeSelectItemModelProperty> codec) {
        if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Duplicate property: " + id);
    }

    public Map<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> getCodecs() {
        return codecs;
    }
}

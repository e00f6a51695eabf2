// Stand-in for Minecraft's AttributeMap: only what MowLib calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import org.jetbrains.annotations.Nullable;

/** A living entity's attributes: those it was given, each with its instance. */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    /** Stand-in for an entity's attribute supplier: the entity has these attributes at their defaults. */
    @SafeVarargs
    public AttributeMap(Holder<Attribute>... attributes) {
        for (Holder<Attribute> attribute : attributes) instances.put(attribute, new AttributeInstance(attribute));
    }

    /** The instance, or null when the entity lacks the attribute. */
    public @Nullable AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getValue();
    }
}

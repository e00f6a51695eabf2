// Stand-in for Minecraft's Attribute: only what MowLib calls.
package net.minecraft.world.entity.ai.attributes;

/** A numeric property of living entities, with the value every entity starts with. */
public class Attribute {
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}

// Stand-in for Minecraft's AttributeModifier: only what MowLib calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** A change to an attribute's value, known by its id. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    public enum Operation {
        /** Added to the base value. */
        ADD_VALUE,
        /** The base value times the amount, added. */
        ADD_MULTIPLIED_BASE,
        /** The value so far multiplied by 1 + amount. */
        ADD_MULTIPLIED_TOTAL
    }
}

// Stand-in for Minecraft's Attributes: the attributes a player has here, registered when this class initialises.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0D);
    public static final Holder<Attribute> ATTACK_SPEED = register("attack_speed", 4.0D);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5D);

    private Attributes() {
    }

    /**
     * Registered without the game's min and max, so values are never clamped.
     */
    private static Holder<Attribute> register(String name, double defaultValue) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, Identifier.withDefaultNamespace(name),
                new Attribute("attribute.name." + name, defaultValue));
    }
}

// Stand-in for Minecraft's Fluids: the empty fluid, registered when this class initialises.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Fluids {
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace("empty"), new EmptyFluid());

    private Fluids() {
    }
}

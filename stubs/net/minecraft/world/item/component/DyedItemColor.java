// Stand-in for Minecraft's DyedItemColor: only what MowLib calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

/** The RGB colour an item is dyed. */
public record DyedItemColor(int rgb) {
    public static final Codec<DyedItemColor> CODEC = Codec.INT.xmap(DyedItemColor::new, DyedItemColor::rgb);
}

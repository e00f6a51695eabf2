// Stand-in for Minecraft's FoodProperties: only what MowLib calls.
package net.minecraft.world.food;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** What eating an item gives. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
    /**
     * Accepts negative nutrition, which the game's codec rejects.
     */
    public static final Codec<FoodProperties> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("nutrition").forGetter(FoodProperties::nutrition),
            Codec.FLOAT.fieldOf("saturation").forGetter(FoodProperties::saturation),
            Codec.BOOL.optionalFieldOf("can_always_eat", false).forGetter(FoodProperties::canAlwaysEat)
    ).apply(i, FoodProperties::new));
}

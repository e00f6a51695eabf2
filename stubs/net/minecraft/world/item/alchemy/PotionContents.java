// Stand-in for Minecraft's PotionContents: only what MowLib calls.
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;

/** The effects a potion item carries. */
public record PotionContents(List<MobEffectInstance> customEffects) {
    public Iterable<MobEffectInstance> getAllEffects() {
        return customEffects;
    }
}

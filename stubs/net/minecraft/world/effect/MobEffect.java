// Stand-in for Minecraft's MobEffect: only what MowLib calls.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A status effect; registered in BuiltInRegistries.MOB_EFFECT, which gives its name. */
public class MobEffect {
    private final MobEffectCategory category;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    /** "effect.namespace.path" from the registry id. */
    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "effect.unregistered" : id.toLanguageKey("effect");
    }

    public Component getDisplayName() {
        return Component.translatable(getDescriptionId());
    }
}

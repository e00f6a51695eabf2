package com.ixlevio.mowlib.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

import org.jetbrains.annotations.Nullable;

/**
 * Small {@link Component}-building helpers shared across MowLib.
 */
public final class MowLibTextUtils {
	private MowLibTextUtils() {
	}

	/** The translated name of a potion effect, with its potency for amplifiers past the first. */
	public static MutableComponent effectName(MobEffectInstance effect) {
		Component name = effect.getEffect().value().getDisplayName();
		return effect.getAmplifier() > 0
				? Component.translatable("potion.withAmplifier", name,
				Component.translatable("potion.potency." + effect.getAmplifier()))
				: name.copy();
	}

	/** The comma-joined effect names of a stack's potion contents, or null when it carries none. */
	public static @Nullable Component potionEffects(ItemStack stack) {
		PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
		// A stack without potion contents gives null.
		if (contents == null) return null;
		MutableComponent text = null;
		for (MobEffectInstance effect : contents.getAllEffects()) {
			MutableComponent next = effectName(effect);
			// `effectName` returns a new component (a translatable or a copy), so appending to it
			// never changes the effect's shared display name.
			if (text == null) text = next;
			else text.append(", ").append(next);
		}
		// This is still null when the contents exist but hold no effects.
		return text;
	}
}

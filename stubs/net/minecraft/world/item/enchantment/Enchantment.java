// Stand-in for Minecraft's Enchantment: only what MowLib calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

/** An enchantment (a data-pack registry entry, reached as a Holder); only its name is modelled. */
public record Enchantment(Component description, int maxLevel) {
}

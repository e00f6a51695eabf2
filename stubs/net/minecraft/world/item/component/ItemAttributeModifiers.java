// Stand-in for Minecraft's ItemAttributeModifiers: what ItemStack.forEachModifier reads.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** The attribute modifiers an item applies while worn or held in a slot. */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {
    }
}

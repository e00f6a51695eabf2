package com.ixlevio.mowlib.ghost;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.item.ItemStack;

/**
 * One displayed item: the stack with its label, an optional position and an optional text
 * shown below it.
 */
public record GhostItem(Optional<BlockPos> above, ItemStack stack, Component label,
        Optional<Component> below)
{
    public static final Codec<GhostItem> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            BlockPos.CODEC.optionalFieldOf("above").forGetter(GhostItem::above),
            ItemStack.CODEC.fieldOf("stack").forGetter(GhostItem::stack),
            ComponentSerialization.CODEC.fieldOf("label").forGetter(GhostItem::label),
            ComponentSerialization.CODEC.optionalFieldOf("below").forGetter(GhostItem::below)
    ).apply(inst, GhostItem::new));

    /** Whether both lists hold the same entries in order, comparing stacks by content. */
    public static boolean same(List<GhostItem> a, List<GhostItem> b)
    {
        // Lists of different length are never the same.
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++)
        {
            GhostItem x = a.get(i);
            GhostItem y = b.get(i);
            if (!x.above().equals(y.above())) return false;
            // ItemStack has no content equality of its own, so matches compares the item, count
            // and components.
            if (!ItemStack.matches(x.stack(), y.stack())) return false;
            if (!x.label().equals(y.label())) return false;
            if (!x.below().equals(y.below())) return false;
        }
        return true;
    }
}

package com.ixlevio.mowlib.reading;

import com.ixlevio.mowlib.MowLibReferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Who may read.
 *
 * <p>A player may read when the worn helmet is a {@link #GRANTING_ITEMS} item or carries
 * an enchantment in {@link #GRANTING_ENCHANTMENTS}, or when any condition added through
 * {@link #addCondition} holds. Without any of these, reading is denied.</p>
 */
public final class ReadingSight
{
    private ReadingSight() {}

    /** Helmet items that let the wearer read. */
    public static final TagKey<Item> GRANTING_ITEMS = TagKey.create(Registries.ITEM, MowLibReferences.id("grants_reading"));

    /** Helmet enchantments that let the wearer read. */
    public static final TagKey<Enchantment> GRANTING_ENCHANTMENTS =  TagKey.create(Registries.ENCHANTMENT, MowLibReferences.id("grants_reading"));

    /**
     * Copy-on-write, so a condition can be added while canRead iterates.
     */
    private static final List<Predicate<Player>> CONDITIONS = new CopyOnWriteArrayList<>();

    public static void addCondition(final Predicate<Player> condition)
    {
        ReadingSight.CONDITIONS.add(condition);
    }

    public static boolean canRead(final Player player)
    {
        // The helmet is checked first. After that, conditions run in registration order, and the
        // first true one ends the check.
        if (ReadingSight.grantsReading(player.getItemBySlot(EquipmentSlot.HEAD))) return true;

        for (final Predicate<Player> condition : ReadingSight.CONDITIONS)
            if (condition.test(player)) return true;

        return false;
    }

    /** Whether the helmet is a granting item or carries a granting enchantment. */
    public static boolean grantsReading(final ItemStack helmet)
    {
        // An empty head slot grants nothing.
        if (helmet.isEmpty()) return false;
        if (helmet.is(GRANTING_ITEMS)) return true;

        // Only the ENCHANTMENTS component counts. Stored enchantments on a book worn in the head
        // slot do not grant reading.
        final ItemEnchantments enchantments = helmet.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (final Holder<Enchantment> enchant : enchantments.keySet())
            if (enchant.is(GRANTING_ENCHANTMENTS)) return true;

        return false;
    }
}

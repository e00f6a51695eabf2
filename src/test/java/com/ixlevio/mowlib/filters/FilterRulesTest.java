/*
 * Pins the rules beneath the filter jobs. For every filter kind, a whitelist admits one matching
 * item and refuses one other, and a blacklist gives the opposite answers; every kind reports its
 * direction. Restricted filters cap stored amounts, even when nested inside another filter.
 * Editing by click is refused once the list is full, when removing an item that is not listed, and
 * when a tag filter is given a plain item. The stacks come from FilterJobsTest's filter helper and
 * are read back through its list helper.
 */
package com.ixlevio.mowlib.filters;

import static com.ixlevio.mowlib.filters.FilterJobsTest.*;
import static com.ixlevio.mowlib.filters.FiltersTestMod.*;
import static com.ixlevio.mowlib.registry.MowLibItems.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.filter.*;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.transport.TransportTypes;

import java.util.*;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.transfer.item.ItemResource;
import org.junit.jupiter.api.Test;

/** The rules the filter jobs rest on: each kind's answer, the list's limits, the restricted cap. */
class FilterRulesTest
{
    /**
     * Two enchantments wrapped as direct holders rather than registry entries, so the tests can
     * build enchanted stacks without a registry lookup.
     */
    static final Holder<Enchantment> SHARP = Holder.direct(new Enchantment(Component.literal("sharp"), 5));
    static final Holder<Enchantment> QUICK = Holder.direct(new Enchantment(Component.literal("quick"), 5));

    static ItemStack worn(int damage)
    {
        ItemStack stack = new ItemStack(WORN, 1);
        stack.setDamageValue(damage);
        return stack;
    }

    /**
     * A zero level leaves that enchantment out of the map, so enchanted(1, 0) carries sharp only.
     */
    static ItemStack enchanted(int sharp, int quick)
    {
        ItemStack stack = new ItemStack(PLAIN, 1);
        stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(sharp == 0 ? Map.of(QUICK, quick)
                : quick == 0 ? Map.of(SHARP, sharp) : Map.of(SHARP, sharp, QUICK, quick)));
        return stack;
    }

    /**
     * The limit for storing food through the items transport type, given the holder's own
     * capacity.
     */
    static int limit(ItemStack filter, int capacity)
    {
        return ITransportFilter.limitStored(filter, TransportTypes.ITEMS.get(), ItemResource.of(FOOD), capacity);
    }

    /**
     * A filter kind, a stack it should match, a stack it should not, and the list to build it
     * with.
     */
    record Kind(ItemLike item, ItemStack match, ItemStack other, ItemStack... list) {}

    @Test
    void eachKindAnswersInWhitelistAndInvertsInBlacklist()
    {
        // Built only for the setup it does; the world itself is not used.
        new TestWorld();
        tag(BuiltInRegistries.ITEM, "filterstest:shiny", List.of(GEM.get()));
        ItemStack getter = new ItemStack(TAG_GETTER, 1);
        // A getter holding one read tag, shiny, with index 0 selected.
        getter.set(MowLibDataComponents.TAG_GETTER.get(), new TagGetterData(Optional.empty(), List.of(Identifier.parse("filterstest:shiny")), 0));
        ItemStack plain = new ItemStack(PLAIN, 1), gem = new ItemStack(GEM, 1);
        for (Kind kind : List.of(
                new Kind(FILTER_ITEM, worn(5), plain, worn(0)),
                new Kind(FILTER_ITEMSTACK, worn(0), worn(5), worn(0)),
                new Kind(FILTER_MOD, gem, new ItemStack(Items.GLASS_BOTTLE), plain),
                new Kind(FILTER_DURABILITY, worn(1), worn(0)),
                new Kind(FILTER_ENCHANTED, enchanted(1, 0), plain),
                new Kind(FILTER_ENCHANTED_COUNT, enchanted(3, 3), enchanted(1, 0), enchanted(1, 1)),
                new Kind(FILTER_ENCHANTED_EXACT, enchanted(2, 1), enchanted(2, 0), enchanted(2, 1)),
                new Kind(FILTER_ENCHANTED_FUZZY, enchanted(3, 1), enchanted(0, 1), enchanted(1, 0)),
                new Kind(FILTER_FOOD, new ItemStack(FOOD, 1), plain),
                new Kind(FILTER_TAG, gem, plain, getter),
                new Kind(FILTER_TAG_MACHINE, gem, plain, getter)))
        {
            // The tag-machine kind reports NEUTRAL, and every other kind reports INSERT.
            FilterDirection direction = kind.item() == FILTER_TAG_MACHINE ? FilterDirection.NEUTRAL : FilterDirection.INSERT;
            for (boolean blacklist : new boolean[] {false, true})
            {
                ItemStack filter = filter(kind.item(), blacklist, kind.list());
                String name = kind.item().asItem() + (blacklist ? " blacklist" : " whitelist");
                assertEquals(direction, ((ITransportFilter) kind.item().asItem()).getDirection(filter), name);
                assertEquals(!blacklist, ITransportFilter.allowsMoving(filter, TransportTypes.ITEMS.get(), ItemResource.of(kind.match()), direction), name);
                assertEquals(blacklist, ITransportFilter.allowsMoving(filter, TransportTypes.ITEMS.get(), ItemResource.of(kind.other()), direction), name);
            }
        }
    }

    @Test
    void restrictedCapsTheAmountAlsoNested()
    {
        new TestWorld();
        // A restricted blacklist still allows food, because only the listed plain and gem are
        // capped.
        ItemStack restricted = filter(FILTER_RESTRICTED, true, new ItemStack(PLAIN, 16), new ItemStack(GEM, 32));
        assertTrue(allows(restricted, FOOD));
        // The caps add up, 16 + 32 = 48, and that total is cut to the holder's capacity when the
        // capacity is smaller, as 20 shows.
        assertEquals(48, limit(restricted, 64));
        assertEquals(20, limit(restricted, 20));
        assertEquals(48, limit(filter(FILTER_ITEM, false, new ItemStack(FOOD, 1), restricted), 64));
        // An empty restricted filter leaves the capacity untouched.
        assertEquals(64, limit(filter(FILTER_RESTRICTED, false), 64));
    }

    @Test
    void listFullRefusedAndMissingEntriesFailTheClick()
    {
        TestWorld w = new TestWorld();
        var menu = w.player.containerMenu;
        ItemStack[] entries = new ItemStack[27];
        // 27 entries, worn(0)…worn(26), fill the list.
        for (int i = 0; i < 27; i++)
            entries[i] = worn(i);
        ItemStack filter = filter(FILTER_ITEM, false, entries);
        w.player.getInventory().setItem(9, filter);
        menu.setCarried(new ItemStack(PLAIN, 1));
        // A new item on a full list fails, with the fail sound, and the list stays at 27.
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        assertEquals(SoundEvents.BUNDLE_INSERT_FAIL, lastSound(w));
        assertEquals(27, list(filter).size());
        // worn(3) is already listed, so it replaces its own entry and moves to the end instead of
        // needing a free place.
        menu.setCarried(worn(3));
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        assertEquals(SoundEvents.BUNDLE_INSERT, lastSound(w));
        assertEquals(3, list(filter).getLast().getDamageValue());

        menu.setCarried(new ItemStack(PLAIN, 1));
        // Removing with a carried item that is not on the list fails and leaves all 27 entries.
        menu.clicked(9, ClickAction.SECONDARY, w.player);
        assertEquals(SoundEvents.BUNDLE_INSERT_FAIL, lastSound(w));
        assertEquals(27, list(filter).size());

        ItemStack tagFilter = new ItemStack(FILTER_TAG, 1);
        w.player.getInventory().setItem(9, tagFilter);
        // A tag filter takes only tag sources, so the carried plain is refused and stays on the
        // cursor.
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        assertEquals(SoundEvents.BUNDLE_INSERT_FAIL, lastSound(w));
        assertTrue(list(tagFilter).isEmpty());
        assertEquals(PLAIN.get(), menu.getCarried().getItem());
    }
}

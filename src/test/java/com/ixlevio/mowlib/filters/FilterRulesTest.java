package com.ixlevio.mowlib.filters;

import static com.ixlevio.mowlib.filters.FilterJobsTest.filter;
import static com.ixlevio.mowlib.filters.FilterJobsTest.lastSound;
import static com.ixlevio.mowlib.filters.FilterJobsTest.list;
import static com.ixlevio.mowlib.filters.FiltersTestMod.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.filter.ITransportFilter;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.registry.MowLibItems;
import com.ixlevio.mowlib.filter.TagGetterData;
import com.ixlevio.mowlib.transport.TransportTypes;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.transfer.item.ItemResource;
import org.junit.jupiter.api.Test;

/** The rules the filter jobs rest on: each kind's answer, the list's limits, the restricted cap. */
class FilterRulesTest
{
    static final Holder<Enchantment> SHARP = Holder.direct(new Enchantment(Component.literal("sharp"), 5));
    static final Holder<Enchantment> QUICK = Holder.direct(new Enchantment(Component.literal("quick"), 5));

    static ItemStack worn(int damage)
    {
        ItemStack stack = new ItemStack(WORN.get());
        stack.setDamageValue(damage);
        return stack;
    }

    static ItemStack enchanted(int sharp, int quick)
    {
        ItemStack stack = new ItemStack(PLAIN.get());
        stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(sharp == 0 ? Map.of(QUICK, quick)
                : quick == 0 ? Map.of(SHARP, sharp) : Map.of(SHARP, sharp, QUICK, quick)));
        return stack;
    }

    record Kind(Item item, FilterDirection direction, ItemStack match, ItemStack other, ItemStack... list) {}

    @Test
    void eachKindAnswersInWhitelistAndInvertsInBlacklist()
    {
        new TestWorld();
        BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, Identifier.parse("filterstest:shiny")), List.of(GEM.get()));
        ItemStack getter = new ItemStack(MowLibItems.TAG_GETTER.get());
        getter.set(MowLibDataComponents.TAG_GETTER.get(), new TagGetterData(Optional.empty(), List.of(Identifier.parse("filterstest:shiny")), 0));
        FilterDirection in = FilterDirection.INSERT;
        List<Kind> kinds = List.of(
                new Kind(MowLibItems.FILTER_ITEM.get(), in, worn(5), new ItemStack(PLAIN.get()), worn(0)),
                new Kind(MowLibItems.FILTER_ITEMSTACK.get(), in, worn(0), worn(5), worn(0)),
                new Kind(MowLibItems.FILTER_MOD.get(), in, new ItemStack(GEM.get()), new ItemStack(Items.GLASS_BOTTLE), new ItemStack(PLAIN.get())),
                new Kind(MowLibItems.FILTER_DURABILITY.get(), in, worn(1), worn(0)),
                new Kind(MowLibItems.FILTER_ENCHANTED.get(), in, enchanted(1, 0), new ItemStack(PLAIN.get())),
                new Kind(MowLibItems.FILTER_ENCHANTED_COUNT.get(), in, enchanted(3, 3), enchanted(1, 0), enchanted(1, 1)),
                new Kind(MowLibItems.FILTER_ENCHANTED_EXACT.get(), in, enchanted(2, 0), enchanted(1, 0), enchanted(2, 0)),
                new Kind(MowLibItems.FILTER_ENCHANTED_FUZZY.get(), in, enchanted(3, 1), enchanted(0, 1), enchanted(1, 0)),
                new Kind(MowLibItems.FILTER_FOOD.get(), in, new ItemStack(FOOD.get()), new ItemStack(PLAIN.get())),
                new Kind(MowLibItems.FILTER_TAG.get(), in, new ItemStack(GEM.get()), new ItemStack(PLAIN.get()), getter),
                new Kind(MowLibItems.FILTER_TAG_MACHINE.get(), FilterDirection.NEUTRAL, new ItemStack(GEM.get()), new ItemStack(PLAIN.get()), getter));
        for (Kind kind : kinds)
        {
            for (boolean blacklist : new boolean[] {false, true})
            {
                ItemStack filter = filter(kind.item(), blacklist, kind.list());
                String name = kind.item() + (blacklist ? " blacklist" : " whitelist");
                assertEquals(kind.direction(), ((ITransportFilter) kind.item()).getDirection(filter), name);
                assertEquals(!blacklist, ITransportFilter.allowsMoving(filter, TransportTypes.ITEMS.get(), ItemResource.of(kind.match()), kind.direction()), name);
                assertEquals(blacklist, ITransportFilter.allowsMoving(filter, TransportTypes.ITEMS.get(), ItemResource.of(kind.other()), kind.direction()), name);
            }
        }
    }

    @Test
    void restrictedCapsTheAmountAlsoNested()
    {
        new TestWorld();
        ItemStack restricted = filter(MowLibItems.FILTER_RESTRICTED.get(), true, new ItemStack(PLAIN.get(), 16), new ItemStack(GEM.get(), 32));
        ItemResource food = ItemResource.of(FOOD.get());
        assertTrue(ITransportFilter.allowsMoving(restricted, TransportTypes.ITEMS.get(), food, FilterDirection.INSERT));
        assertEquals(48, ITransportFilter.limitStored(restricted, TransportTypes.ITEMS.get(), food, 64));
        assertEquals(20, ITransportFilter.limitStored(restricted, TransportTypes.ITEMS.get(), food, 20));
        ItemStack outer = filter(MowLibItems.FILTER_ITEM.get(), false, new ItemStack(FOOD.get()), restricted);
        assertEquals(48, ITransportFilter.limitStored(outer, TransportTypes.ITEMS.get(), food, 64));
        assertEquals(64, ITransportFilter.limitStored(filter(MowLibItems.FILTER_RESTRICTED.get(), false), TransportTypes.ITEMS.get(), food, 64));
    }

    @Test
    void listFullRefusedAndMissingEntriesFailTheClick()
    {
        TestWorld world = new TestWorld();
        var menu = world.player.containerMenu;
        ItemStack[] entries = new ItemStack[27];
        for (int i = 0; i < 27; i++)
            entries[i] = worn(i);
        ItemStack filter = filter(MowLibItems.FILTER_ITEM.get(), false, entries);
        world.player.getInventory().setItem(9, filter);
        menu.setCarried(new ItemStack(PLAIN.get()));
        menu.clicked(9, ClickAction.PRIMARY, world.player);
        assertEquals(SoundEvents.BUNDLE_INSERT_FAIL, lastSound(world.level));
        assertEquals(27, list(filter).size());
        menu.setCarried(worn(3));
        menu.clicked(9, ClickAction.PRIMARY, world.player);
        assertEquals(SoundEvents.BUNDLE_INSERT, lastSound(world.level));
        assertEquals(3, list(filter).getLast().getDamageValue());

        menu.setCarried(new ItemStack(PLAIN.get()));
        menu.clicked(9, ClickAction.SECONDARY, world.player);
        assertEquals(SoundEvents.BUNDLE_INSERT_FAIL, lastSound(world.level));
        assertEquals(27, list(filter).size());

        ItemStack tagFilter = new ItemStack(MowLibItems.FILTER_TAG.get());
        world.player.getInventory().setItem(9, tagFilter);
        menu.clicked(9, ClickAction.PRIMARY, world.player);
        assertEquals(SoundEvents.BUNDLE_INSERT_FAIL, lastSound(world.level));
        assertTrue(list(tagFilter).isEmpty());
        assertEquals(PLAIN.get(), menu.getCarried().getItem());
    }
}

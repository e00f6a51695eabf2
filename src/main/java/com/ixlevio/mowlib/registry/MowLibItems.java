/*
 * Registers the library's items under the mowlib namespace through one DeferredRegister.Items.
 * Each field is a handle that resolves to its item only after register attaches the register to
 * the mod event bus. FILTERS gathers thirteen of the filter handles into one immutable list, and
 * leaves out the tag getter and the work cards.
 */
package com.ixlevio.mowlib.registry;

import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.items.CBColorPickerItem;
import com.ixlevio.mowlib.items.PickerBaseItem;
import com.ixlevio.mowlib.items.filters.DurabilityFilterItem;
import com.ixlevio.mowlib.items.filters.EnchantedCountFilterItem;
import com.ixlevio.mowlib.items.filters.EnchantedExactFilterItem;
import com.ixlevio.mowlib.items.filters.EnchantedFilterItem;
import com.ixlevio.mowlib.items.filters.EnchantedFuzzyFilterItem;
import com.ixlevio.mowlib.items.filters.FoodFilterItem;
import com.ixlevio.mowlib.items.filters.ItemFilterItem;
import com.ixlevio.mowlib.items.filters.ItemStackFilterItem;
import com.ixlevio.mowlib.items.filters.ModFilterItem;
import com.ixlevio.mowlib.items.filters.RestrictedFilterItem;
import com.ixlevio.mowlib.items.filters.TagFilterItem;
import com.ixlevio.mowlib.items.filters.TagGetterItem;
import com.ixlevio.mowlib.items.tools.FilterToolItem;
import com.ixlevio.mowlib.items.tools.MowLibToolItem;
import com.ixlevio.mowlib.items.workcards.WorkCardAreaItem;
import com.ixlevio.mowlib.items.workcards.WorkCardLocationsItem;
import com.ixlevio.mowlib.palette.ColorPaletteItem;

import java.util.List;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MowLibItems {

    /**
     * registerItem hands each factory the properties for that entry, so changes such as stacksTo
     * must be made on the passed object before construction.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("mowlib");

    /**
     * Limited to stacks of one by setting stacksTo on the properties before they reach the
     * constructor.
     */
    public static final DeferredItem<Item> COLOR_PICKER =
            ITEMS.registerItem("color_picker", p -> new CBColorPickerItem(p.stacksTo(1)));

    /**
     * A plain Item with no behaviour of its own beyond the base class.
     */
    public static final DeferredItem<Item> CUSTOM_DYE =
            ITEMS.registerItem("custom_dye", Item::new);

    public static final DeferredItem<ColorPaletteItem> COLOR_PALETTE =
            ITEMS.registerItem("color_palette", ColorPaletteItem::new);
    public static final DeferredItem<FilterToolItem> TOOL_FILTER =
            ITEMS.registerItem("tool_filter", FilterToolItem::new);
    public static final DeferredItem<MowLibToolItem> TOOL_WORK =
            ITEMS.registerItem("tool_work", MowLibToolItem::new);

    /**
     * Typed as Item though built as PickerBaseItem. WORKCARD_BASE below uses the same class under
     * another name.
     */
    public static final DeferredItem<Item> FILTER_BASE =
            ITEMS.registerItem("filter_base", PickerBaseItem::new);
    public static final DeferredItem<ItemFilterItem> FILTER_ITEM =
            ITEMS.registerItem("filter_item", ItemFilterItem::new);
    public static final DeferredItem<ItemStackFilterItem> FILTER_ITEMSTACK =
            ITEMS.registerItem("filter_itemstack", ItemStackFilterItem::new);
    public static final DeferredItem<ModFilterItem> FILTER_MOD =
            ITEMS.registerItem("filter_mod", ModFilterItem::new);
    public static final DeferredItem<RestrictedFilterItem> FILTER_RESTRICTED =
            ITEMS.registerItem("filter_restricted", RestrictedFilterItem::new);
    public static final DeferredItem<DurabilityFilterItem> FILTER_DURABILITY =
            ITEMS.registerItem("filter_durability", DurabilityFilterItem::new);
    public static final DeferredItem<EnchantedFilterItem> FILTER_ENCHANTED =
            ITEMS.registerItem("filter_enchanted", EnchantedFilterItem::new);
    public static final DeferredItem<EnchantedCountFilterItem> FILTER_ENCHANTED_COUNT =
            ITEMS.registerItem("filter_enchantedcount", EnchantedCountFilterItem::new);
    public static final DeferredItem<EnchantedExactFilterItem> FILTER_ENCHANTED_EXACT =
            ITEMS.registerItem("filter_enchantedexact", EnchantedExactFilterItem::new);
    public static final DeferredItem<EnchantedFuzzyFilterItem> FILTER_ENCHANTED_FUZZY =
            ITEMS.registerItem("filter_enchantedfuzzy", EnchantedFuzzyFilterItem::new);
    public static final DeferredItem<FoodFilterItem> FILTER_FOOD =
            ITEMS.registerItem("filter_food", FoodFilterItem::new);
    /**
     * Both tag filters share TagFilterItem and differ only in the FilterDirection passed in:
     * INSERT here, NEUTRAL for the machine variant.
     */
    public static final DeferredItem<TagFilterItem> FILTER_TAG =
            ITEMS.registerItem("filter_tag", p -> new TagFilterItem(p, FilterDirection.INSERT));
    public static final DeferredItem<TagFilterItem> FILTER_TAG_MACHINE =
            ITEMS.registerItem("filter_tag_machine", p -> new TagFilterItem(p, FilterDirection.NEUTRAL));
    public static final DeferredItem<TagGetterItem> TAG_GETTER =
            ITEMS.registerItem("tag_getter", TagGetterItem::new);

    /**
     * Thirteen entries: every filter handle above except TAG_GETTER. The list must stay below the
     * fields it names, because static fields initialise in text order. A field declared later
     * would still be null here, and List.of rejects nulls with an exception during class loading.
     */
    public static final List<DeferredItem<? extends Item>> FILTERS = List.of(
            FILTER_BASE, FILTER_ITEM, FILTER_ITEMSTACK, FILTER_MOD, FILTER_RESTRICTED,
            FILTER_DURABILITY, FILTER_ENCHANTED, FILTER_ENCHANTED_COUNT,
            FILTER_ENCHANTED_EXACT, FILTER_ENCHANTED_FUZZY, FILTER_FOOD,
            FILTER_TAG, FILTER_TAG_MACHINE);

    /**
     * Not in FILTERS, although it uses the same item class as FILTER_BASE.
     */
    public static final DeferredItem<Item> WORKCARD_BASE =
            ITEMS.registerItem("workcard_base", PickerBaseItem::new);
    public static final DeferredItem<WorkCardAreaItem> WORKCARD_AREA =
            ITEMS.registerItem("workcard_area", WorkCardAreaItem::new);
    public static final DeferredItem<WorkCardLocationsItem> WORKCARD_LOCATIONS =
            ITEMS.registerItem("workcard_locations", WorkCardLocationsItem::new);

    /**
     * Attaches ITEMS to the mod event bus. Without this, every DeferredItem here stays unbound.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}

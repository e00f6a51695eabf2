/*
 * an abstract single-stack item that acts as a transport filter, keeping per-transport-type
 * settings (blacklist flag, a list of item templates and a selected index) in the FILTER_DATA
 * component keyed by type id, and the active mode id in FILTER_MODE. allows and limit read the
 * entry for whatever type is queried, while every editing path (offhand use, inventory clicks,
 * block keys, paging, tooltip) works on the entry of the active mode from getMode. each edit
 * copies the entry's list, changes the copy and writes a new FilterData back with filterStack.set.
 * subclasses supply matches and can narrow types, list use, accepted entries and blacklist
 * toggling through the protected hooks.
 */
package com.ixlevio.mowlib.items.filters;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.filter.FilterData;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.filter.ITransportFilter;
import com.ixlevio.mowlib.keys.IActivatable;
import com.ixlevio.mowlib.keys.IBlockKeyTool;
import com.ixlevio.mowlib.paging.IPageable;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.storage.IInventoryUsable;
import com.ixlevio.mowlib.storage.InventoryClick;
import com.ixlevio.mowlib.storage.InventoryClicks;
import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.transfer.resource.Resource;

import org.jetbrains.annotations.Nullable;

public abstract class BaseFilterItem extends Item implements ITransportFilter, IInventoryUsable, IPageable, IActivatable, IBlockKeyTool
{
    /**
     * cap on entries in one mode's list. addToList answers FULL once it is reached, unless the new
     * entry replaces an existing match.
     */
    public static final int MAX_LIST_SIZE = 27;

    /**
     * fixed per item at construction. getDirection returns it for every stack, whatever the stack
     * holds, and the tooltip shows it.
     */
    private final FilterDirection direction;

    /**
     * stacksTo(1) keeps each filter's components on a single item, and new stacks get a default
     * FILTER_MODE id. getMode still falls back to ITEMS if that id is missing or unregistered.
     */
    protected BaseFilterItem(Properties properties, FilterDirection direction)
    {
        super(properties
                .stacksTo(1)
                .component(MowLibDataComponents.FILTER_MODE.get(), MowLibReferences.id("items")));
        this.direction = direction;
    }

    /**
     * subclass test for one resource against the queried type's entry. allows compares the result
     * with the whitelist flag, so this never needs to know about blacklisting.
     */
    protected abstract <R extends Resource> boolean matches(ItemStack filterStack, TransportType<R> type, R resource, FilterData.Entry entry);

    /**
     * when this is false, allows skips matches entirely and returns the whitelist flag, so a
     * whitelist passes everything and a blacklist blocks everything of that type.
     */
    protected boolean handlesType(TransportType<?> type)
    {
        return type.usesFilterList();
    }

    /**
     * controls list editing (usedWith, usesBlockKey) and the empty-list hint in the tooltip. it
     * can be overridden separately from handlesType.
     */
    protected boolean usesListFor(TransportType<?> type)
    {
        return type.usesFilterList();
    }

    /**
     * checked by addToList and usesBlockKey. by default it refuses only empty stacks.
     */
    protected boolean acceptsListEntry(ItemStack filterStack, ItemStack entry)
    {
        return !entry.isEmpty();
    }

    /**
     * when false, use and activate never flip the flag, isBlacklisted reports false and the
     * tooltip omits the list-type line.
     */
    protected boolean canToggleBlacklist()
    {
        return true;
    }

    // label for the blacklist flag: "Whitelist" or "Blacklist"
    protected Component listTypeName(boolean blacklist)
    {
        return Component.translatable("mowlib" + (blacklist ? ".filter_type_blacklist" : ".filter_type_whitelist"));
    }

    // amount-only transport types label the same flag "Disabled" (blacklist) or "Allowed" (whitelist)
    protected Component listTypeName(TransportType<?> mode, boolean blacklist)
    {
        if(mode.isAmountOnly())
            return Component.translatable("mowlib" + (blacklist ? ".filter_type_disabled" : ".filter_type_allowed"));
        return listTypeName(blacklist);
    }

    /**
     * static form that works on any stack: non-filter items and filters that can't toggle give
     * false, otherwise the active mode's flag decides.
     */
    public static boolean isBlacklisted(ItemStack filterStack)
    {
        return filterStack.getItem() instanceof BaseFilterItem filter && filter.canToggleBlacklist() && getEntry(filterStack, getMode(filterStack)).blacklist();
    }

    @Override
    public FilterDirection getDirection(ItemStack filterStack)
    {
        return this.direction;
    }

    /**
     * example: whitelist entry and matches true gives true == true, allowed; blacklist and matches
     * true gives true == false, refused; blacklist and no match gives false == false, allowed.
     */
    @Override
    public <R extends Resource> boolean allows(ItemStack filterStack, TransportType<R> type, R resource)
    {
        FilterData.Entry entry = getEntry(filterStack, type);
        boolean whitelist = !entry.blacklist();
        if(!handlesType(type))
            return whitelist;
        return matches(filterStack, type, resource, entry) == whitelist;
    }

    /**
     * scans the queried type's list for the first entry whose item is a RestrictedFilterItem and
     * hands the limit to it, with that entry as its filter stack. later restricted entries are
     * ignored, and with none the amount passes unchanged.
     */
    @Override
    public <R extends Resource> int limit(ItemStack filterStack, TransportType<R> type, R resource, int amount)
    {
        for(ItemStackTemplate template : getEntry(filterStack, type).list())
        {
            ItemStack entry = template.create();
            if(entry.getItem() instanceof RestrictedFilterItem restricted)
                return restricted.limit(entry, type, resource, amount);
        }
        return amount;
    }

    /**
     * reads the active mode's flag without checking canToggleBlacklist, unlike the static
     * isBlacklisted.
     */
    @Override
    public boolean isBlacklist(ItemStack filterStack)
    {
        return getEntry(filterStack, getMode(filterStack)).blacklist();
    }

    // falls back to the item mode when the stored mode is missing or not registered
    public static TransportType<?> getMode(ItemStack filterStack)
    {
        Identifier id = filterStack.get(MowLibDataComponents.FILTER_MODE.get());
        TransportType<?> type = id == null ? null : TransportTypes.REGISTRY.getValue(id);
        return type != null ? type : TransportTypes.ITEMS.get();
    }

    public static FilterData getData(ItemStack filterStack)
    {
        // a stack without the component reads as FilterData.EMPTY, so callers never see null data.
        return filterStack.getOrDefault(MowLibDataComponents.FILTER_DATA.get(), FilterData.EMPTY);
    }

    public static FilterData.Entry getEntry(ItemStack filterStack, TransportType<?> type)
    {
        return getData(filterStack).get(type.getId());
    }

    // a filter's list entries as a resource list. entries that do not map to this transport
    // type are simply skipped.
    protected static <R extends Resource> List<R> listResources(TransportType<R> type, FilterData.Entry entry)
    {
        List<R> resources = new ArrayList<>();
        for(ItemStackTemplate template : entry.list())
        {
            R resource = type.resourceFromFilterEntry(template.create());
            if(resource != null && !resource.isEmpty())
                resources.add(resource);
        }
        return resources;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand)
    {
        // filter settings are only changed from the offhand
        if(hand != InteractionHand.OFF_HAND)
            return InteractionResult.PASS;
        // a filter in both hands is refused on both sides. the warning is sent only from the
        // server.
        if(player.getMainHandItem().getItem() instanceof ITransportFilter)
        {
            if(!level.isClientSide())
                player.sendOverlayMessage(Component.translatable("mowlib.filter.message_twohanded").withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // the client reports success without touching the stack, and the server does the actual
        // edit below.
        if(level.isClientSide())
            return InteractionResult.SUCCESS;

        ItemStack filterStack = player.getOffhandItem();
        // shift steps the mode forward by one. otherwise the flag toggles if allowed, and if
        // neither applies the use still returns SUCCESS.
        if(player.isShiftKeyDown())
            announceMode(player, cycleMode(filterStack, 1));
        else if(canToggleBlacklist())
            toggleBlacklist(player, filterStack);
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean overrideStackedOnOther(ItemStack filterStack, Slot slot, ClickAction clickAction, Player player)
    {
        return InventoryClicks.stackedOnOther(this, filterStack, slot, clickAction, player);
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack filterStack, ItemStack carriedStack, Slot slot, ClickAction clickAction,
                                            Player player, SlotAccess carriedSlot)
    {
        return InventoryClicks.otherStackedOnMe(this, filterStack, carriedStack, slot, clickAction, player, carriedSlot);
    }

    @Override
    public boolean usedOnEmptySlots(ItemStack filterStack)
    {
        return true;
    }

    /**
     * returns false, so the click is not consumed, when the active mode has no list or a primary
     * click carries nothing. primary adds the carried stack. secondary removes the matching entry,
     * or the selected one when the carried stack is empty. every handled click plays the insert,
     * remove or fail sound.
     */
    @Override
    public boolean usedWith(ItemStack filterStack, ItemStack carriedStack, ClickAction clickAction, Player player, InventoryClick click)
    {
        if(!usesListFor(getMode(filterStack)))
            return false;
        if(clickAction == ClickAction.PRIMARY)
        {
            if(carriedStack.isEmpty())
                return false;
            if(addToList(filterStack, carriedStack) == ListChange.DONE)
                InventoryClicks.playInsert(player);
            else
                InventoryClicks.playFail(player);
        }
        else if(removeFromList(filterStack, carriedStack) == ListChange.DONE)
            InventoryClicks.playRemove(player);
        else
            InventoryClicks.playFail(player);
        return true;
    }

    /**
     * DONE is the only outcome that wrote new data. REFUSED comes from addToList's checks, FULL
     * from the size cap, MISSING from removeFromList finding nothing.
     */
    public enum ListChange { DONE, REFUSED, FULL, MISSING }

    // adds (or re-places, repositioning the entry to the end) an entry in the current mode's
    // list and selects it
    public ListChange addToList(ItemStack filterStack, ItemStack entry)
    {
        if(entry.isEmpty() || !acceptsListEntry(filterStack, entry))
            return ListChange.REFUSED;

        TransportType<?> mode = getMode(filterStack);
        FilterData data = getData(filterStack);
        FilterData.Entry modeEntry = data.get(mode.getId());
        List<ItemStackTemplate> list = new ArrayList<>(modeEntry.list());
        // isSameItemSameComponents ignores stack count, so re-adding an item with a different
        // count replaces the listed one rather than adding a second.
        boolean replaced = list.removeIf(existing -> ItemStack.isSameItemSameComponents(existing.create(), entry));
        if(!replaced && list.size() >= MAX_LIST_SIZE)
            return ListChange.FULL;
        list.add(ItemStackTemplate.fromNonEmptyStack(entry));
        filterStack.set(MowLibDataComponents.FILTER_DATA.get(), data.with(mode.getId(), modeEntry.withList(list, list.size() - 1)));
        return ListChange.DONE;
    }

    // removes an entry keyed on the same item/component match adds use. an empty holder
    // removes the selected entry instead
    public ListChange removeFromList(ItemStack filterStack, ItemStack entry)
    {
        TransportType<?> mode = getMode(filterStack);
        FilterData data = getData(filterStack);
        FilterData.Entry modeEntry = data.get(mode.getId());
        List<ItemStackTemplate> list = new ArrayList<>(modeEntry.list());
        boolean removed;
        // an empty holder removes the selected entry. an empty list gives MISSING. a non-empty
        // holder removes every entry matching its item and components.
        if(entry.isEmpty())
        {
            removed = !list.isEmpty();
            if(removed)
                list.remove(modeEntry.selectedIndex());
        }
        else
            removed = list.removeIf(existing -> ItemStack.isSameItemSameComponents(existing.create(), entry));
        if(!removed)
            return ListChange.MISSING;
        setList(filterStack, mode, data, modeEntry, list);
        return ListChange.DONE;
    }

    /**
     * writes the list through withList without a selection index, unlike addToList, which passes
     * the new last index.
     */
    private static void setList(ItemStack filterStack, TransportType<?> mode, FilterData data, FilterData.Entry entry, List<ItemStackTemplate> list)
    {
        filterStack.set(MowLibDataComponents.FILTER_DATA.get(), data.with(mode.getId(), entry.withList(list)));
    }

    // page translation: entry i lives on page i, so paging the list is paging the selection
    @Override
    public int getPageCount(ItemStack filterStack)
    {
        return Math.max(1, getEntry(filterStack, getMode(filterStack)).list().size());
    }

    @Override
    public int getPage(ItemStack filterStack)
    {
        return getEntry(filterStack, getMode(filterStack)).selectedIndex();
    }

    @Override
    public void setPage(ItemStack filterStack, int page)
    {
        TransportType<?> mode = getMode(filterStack);
        FilterData data = getData(filterStack);
        FilterData.Entry entry = data.get(mode.getId());
        // on an empty list the page change is dropped and nothing is written.
        if(!entry.list().isEmpty())
            filterStack.set(MowLibDataComponents.FILTER_DATA.get(), data.with(mode.getId(), entry.withSelected(page)));
    }

    @Override
    public @Nullable Component describePage(ItemStack filterStack, int page)
    {
        List<ItemStackTemplate> list = getEntry(filterStack, getMode(filterStack)).list();
        // out-of-range pages give null, which covers every page of an empty list.
        if(page >= 0 && page < list.size())
            return Component.translatable("mowlib.filter.selected", describeListEntry(list.get(page).create()));
        return null;
    }

    // how one list entry reads in tooltips and messages: name plus count
    protected Component describeListEntry(ItemStack entry)
    {
        // example: a stack of 16 of an item reads as its hover name followed by " x16".
        return Component.empty().append(entry.getHoverName()).append(" x" + entry.getCount());
    }

    // turning the held filter cycles its transport mode
    @Override
    public void turnHeld(ItemStack stack, int direction, Player player)
    {
        // the mode changes on both sides so the client sees it at once, but only the server sends
        // the message. a negative direction steps backward through cycleMode.
        TransportType<?> mode = cycleMode(stack, direction);
        if(!player.level().isClientSide())
            announceMode(player, mode);
    }

    // turnHeld announces the mode change itself
    @Override
    public boolean showsHeldPageMessages(ItemStack stack)
    {
        return false;
    }

    @Override
    public boolean canActivate(ItemStack stack)
    {
        // activation is offered only where the blacklist can toggle, since activate does nothing
        // but toggle it.
        return canToggleBlacklist();
    }

    @Override
    public void activate(ItemStack stack, ServerPlayer player)
    {
        toggleBlacklist(player, stack);
    }

    // block-targeted keys: PICKUP adds the targeted block's entry to the current mode's list,
    // any other key removes it
    @Override
    public boolean usesBlockKey(ItemStack filterStack, Level level, BlockHitResult hit, Player player, IBlockKeyTool.BlockKey key)
    {
        // the key itself is not checked here. any key is taken when the mode uses a list and the
        // targeted block side yields a non-empty entry that acceptsListEntry allows.
        TransportType<?> mode = getMode(filterStack);
        if(!usesListFor(mode))
            return false;
        ItemStack entry = mode.filterEntryAt(level, hit.getBlockPos(), hit.getDirection());
        if(entry.isEmpty())
            return false;
        if(!acceptsListEntry(filterStack, entry))
            return false;
        return true;
    }

    @Override
    public void onBlockKey(ItemStack filterStack, ServerPlayer player, BlockHitResult hit, IBlockKeyTool.BlockKey key)
    {
        // the entry is looked up again from the hit rather than passed over from usesBlockKey, so
        // both calls must see the same block.
        ItemStack entry = getMode(filterStack).filterEntryAt(player.level(), hit.getBlockPos(), hit.getDirection());
        Component name = describeListEntry(entry);
        String prefix = "mowlib.filter.";
        ListChange change = key == IBlockKeyTool.BlockKey.PICKUP
                ? addToList(filterStack, entry) : removeFromList(filterStack, entry);
        // each ListChange gets its own message. REFUSED and MISSING name the entry, and FULL names
        // none.
        Component message = switch(change)
        {
            case DONE -> Component.translatable(prefix + (key == IBlockKeyTool.BlockKey.PICKUP ? "block_added" : "block_removed"), name);
            case REFUSED -> Component.translatable(prefix + "block_refused", name);
            case FULL -> Component.translatable(prefix + "list_full");
            case MISSING -> Component.translatable(prefix + "block_missing", name);
        };
        player.sendOverlayMessage(message);
        // a sound plays only when the list changed. a null player argument plays it to every
        // nearby listener, the acting player included.
        if(change == ListChange.DONE)
            player.level().playSound(null, player.blockPosition(),
                    key == IBlockKeyTool.BlockKey.PICKUP ? SoundEvents.BUNDLE_INSERT : SoundEvents.BUNDLE_REMOVE_ONE,
                    SoundSource.PLAYERS, 0.8F, 1.0F);
    }

    // cycles the transport mode in registry order, wrapping at both ends; returns the new mode
    // so callers can announce it
    private static TransportType<?> cycleMode(ItemStack filterStack, int direction)
    {
        List<TransportType<?>> types = TransportTypes.REGISTRY.stream().toList();
        // example: registry order [A, B, C] and current C with direction 1 gives floorMod(3, 3) =
        // 0, so A. current A with direction -1 gives floorMod(-1, 3) = 2, so C.
        int next = Math.floorMod(types.indexOf(getMode(filterStack)) + direction, types.size());
        TransportType<?> mode = types.get(next);
        filterStack.set(MowLibDataComponents.FILTER_MODE.get(), mode.getId());
        return mode;
    }

    private static void announceMode(Player player, TransportType<?> mode)
    {
        player.sendOverlayMessage(Component.translatable("mowlib.filter_mode_changed").append(mode.getName()));
    }

    // flips the active transport type's blacklist flag; the listed components persist underneath
    private void toggleBlacklist(Player player, ItemStack filterStack)
    {
        TransportType<?> mode = getMode(filterStack);
        FilterData data = getData(filterStack);
        FilterData.Entry entry = data.get(mode.getId());
        boolean blacklist = !entry.blacklist();
        // the label goes through listTypeName(mode, ...), so amount-only modes read
        // Disabled/Allowed. the message is dark gray for a blacklist and white for a whitelist.
        filterStack.set(MowLibDataComponents.FILTER_DATA.get(), data.with(mode.getId(), entry.withBlacklist(blacklist)));
        player.sendOverlayMessage(Component.translatable("mowlib.filter_type_changed")
                .append(listTypeName(mode, blacklist))
                .withStyle(blacklist ? ChatFormatting.DARK_GRAY : ChatFormatting.WHITE));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> components, TooltipFlag isAdvanced)
    {
        // lines come in a fixed order: direction, mode, list type (only when togglable), the
        // entries, then the how-to hint, which shows only when the list is empty and the mode uses
        // one.
        super.appendHoverText(stack, context, tooltipDisplay, components, isAdvanced);
        TransportType<?> mode = getMode(stack);
        FilterData.Entry entry = getEntry(stack, mode);
        components.accept(Component.translatable("mowlib.filter.tooltip_filterdirection")
                .append(this.direction.getName())
                .withStyle(ChatFormatting.GRAY));
        components.accept(Component.translatable("mowlib.tooltip_mode").append(mode.getName()));
        if(canToggleBlacklist())
            components.accept(Component.translatable("mowlib.filter_type")
                    .append(listTypeName(mode, entry.blacklist()))
                    .withStyle(ChatFormatting.WHITE));
        // lists every entry of the mode, marking the selected one
        int selected = entry.selectedIndex();
        // entries are listed even for modes where usesListFor is false. only the hint depends on
        // it.
        for(int i = 0; i < entry.list().size(); i++)
        {
            boolean isSelected = i == selected;
            components.accept(Component.literal(isSelected ? " > " : " - ")
                    .append(describeListEntry(entry.list().get(i).create()))
                    .withStyle(isSelected ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY));
        }
        if(entry.list().isEmpty() && usesListFor(mode))
            components.accept(Component.translatable("mowlib.filter.tooltip_howto").withStyle(ChatFormatting.DARK_GRAY));
    }
}

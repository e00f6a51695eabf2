package com.ixlevio.mowlib.filter;

import com.ixlevio.mowlib.items.filters.BaseFilterItem;
import com.ixlevio.mowlib.items.tools.FilterToolItem;
import com.ixlevio.mowlib.paging.PagedContents;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.storage.StorageInteractions;
import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;

import org.jetbrains.annotations.Nullable;

/**
 * Filters stored on an item — the {@link MowLibDataComponents#HELD_FILTER}
 * component — and the queries and interactions around them.
 * An item holding no filter lets everything through.
 */
public final class HeldFilters
{
    private HeldFilters() {}

    /**
     * Edits to the returned stack don't reach the holder. Write changes back with set.
     */
    public static ItemStack get(ItemStack holder)
    {
        ItemStackTemplate filter = holder.get(MowLibDataComponents.HELD_FILTER.get());
        return filter == null ? ItemStack.EMPTY : filter.create();
    }

    /**
     * Same read for an ItemResource, whose components are read without an ItemStack.
     */
    public static ItemStack get(ItemResource holder)
    {
        ItemStackTemplate filter = holder.get(MowLibDataComponents.HELD_FILTER.get());
        return filter == null ? ItemStack.EMPTY : filter.create();
    }

    public static void set(ItemStack holder, ItemStack filter)
    {
        // An empty filter removes the component, because fromNonEmptyStack needs a non-empty
        // stack.
        if (filter.isEmpty())
            holder.remove(MowLibDataComponents.HELD_FILTER.get());
        else
            holder.set(MowLibDataComponents.HELD_FILTER.get(),
                    ItemStackTemplate.fromNonEmptyStack(filter));
    }

    /** Whether an item participates in filtering at all. */
    public static boolean isFilter(ItemStack stack)
    {
        // Checks only the item type. The stack's components play no part.
        return stack.getItem() instanceof ITransportFilter;
    }

    // -- item/filter query — no holder involved ---------------------------

    /** Whether an item filter permits one resource stack through. */
    public static <R extends Resource> boolean allows(ItemStack filter, TransportType<R> type,
                                                      R resource, FilterDirection direction)
    {
        return ITransportFilter.allowsMoving(filter, type, resource, direction);
    }

    /** Defaults to INSERT direction — callers that don't care pass nothing. */
    public static <R extends Resource> boolean allows(ItemStack filter, TransportType<R> type,
                                                      R resource)
    {
        // Both INSERT defaults mean callers checking extraction must pass EXTRACT explicitly.
        return allows(filter, type, resource, FilterDirection.INSERT);
    }

    /** Whether an item filter permits an item resource through. */
    public static boolean allows(ItemStack filter, ItemResource resource)
    {
        // Fixed to the ITEMS transport and INSERT.
        return allows(filter, TransportTypes.ITEMS.get(), resource, FilterDirection.INSERT);
    }

    // -- holder queries — holders hold one filter regardless of protocol ---

    /** Whether the held filter permits one resource stack through. */
    public static <R extends Resource> boolean holderAllows(ItemStack holder, TransportType<R> type,
                                                            R resource, FilterDirection direction)
    {
        // Reads the component afresh on every call. Nothing is cached.
        return allows(get(holder), type, resource, direction);
    }

    /** Whether the held filter permits an item resource INTO the holder. */
    public static boolean holderAllows(ItemStack holder, ItemResource resource)
    {
        return allows(get(holder), resource);
    }

    /** Whether the held filter permits an item resource OUT of the holder. */
    public static boolean holderAllowsExtract(ItemStack holder, ItemResource resource)
    {
        // The only holder shortcut for EXTRACT. The other item shortcut uses INSERT.
        return holderAllows(holder, TransportTypes.ITEMS.get(), resource, FilterDirection.EXTRACT);
    }

    /** The held filter's stored cap for a resource. */
    public static <R extends Resource> int holderLimit(ItemStack holder, TransportType<R> type,
                                                       R resource, int capacity)
    {
        return ITransportFilter.limitStored(get(holder), type, resource, capacity);
    }

    // -- interaction ----------------------------------------------------------

    /**
     * Right-click handling for filter transfer from the main hand:
     * a filter in the offhand goes into an empty held slot, the
     * filter tool takes a held filter back out, anything else
     * is left alone. Returns null for that last case.
     */
    @Nullable
    public static InteractionResult useOnHeld(Level level, Player player,
                                              InteractionHand hand, boolean mayInsert)
    {
        // The off hand is ignored (null), so the caller runs its normal use.
        if (hand != InteractionHand.MAIN_HAND) return null;
        ItemStack holder = player.getMainHandItem();
        ItemStack offhand = player.getOffhandItem();
        if (isFilter(offhand))
        {
            // Returns FAIL, not null, so the click is used up when insertion is refused: either
            // the caller disallows it or a filter is already held.
            if (!mayInsert || !get(holder).isEmpty()) return InteractionResult.FAIL;
            // Only the server changes state. The client returns SUCCESS too, so both sides agree.
            // split(1) moves one filter and leaves the rest of the offhand stack.
            if (!level.isClientSide())
            {
                set(holder, offhand.split(1));
                // A null player sends the sound to everyone nearby, including the user. Pitch 1.2
                // here and 0.8 on removal tell the two actions apart.
                level.playSound(null, player.blockPosition(),
                        SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.2F);
            }
            return InteractionResult.SUCCESS;
        }
        // Only reached when the offhand item is not itself a filter.
        if (offhand.getItem() instanceof FilterToolItem)
        {
            if (!level.isClientSide())
            {
                ItemStack filter = get(holder);
                if (filter.isEmpty())
                    player.sendOverlayMessage(Component.translatable("mowlib.tool_filter_missing"));
                else
                {
                    set(holder, ItemStack.EMPTY);
                    // The component is cleared before the filter is handed over, so it exists in
                    // one place only.
                    StorageInteractions.giveToPlayer(player, filter);
                    level.playSound(null, player.blockPosition(),
                            SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 0.8F);
                }
            }
            return InteractionResult.SUCCESS;
        }
        // No filter or tool in the offhand, so the caller handles the click.
        return null;
    }

    /**
     * The contents totalled per resource, plus the held whitelist's listed
     * items at zero amount. Null when no whitelist filter applies or some
     * content isn't allowed by it.
     */
    @Nullable
    public static List<ResourceStack<ItemResource>> summary(ItemStack holder, PagedContents contents)
    {
        ItemStack filter = get(holder);
        // A blacklist is refused next, since its list names exclusions, not expected contents.
        if (!ITransportFilter.applies(filter, FilterDirection.INSERT)) return null;
        if (((ITransportFilter) filter.getItem()).isBlacklist(filter)) return null;
        for (ResourceStack<ItemResource> stack : contents.stacks())
        {
            // A single disallowed non-empty stack voids the whole summary.
            if (!stack.isEmpty() && !allows(filter, stack.resource())) return null;
        }

        // Keeps first-seen order: contents first, then listed items not already counted.
        Map<ItemResource, Integer> totals = new LinkedHashMap<>();
        for (ResourceStack<ItemResource> stack : contents.stacks())
        {
            if (!stack.isEmpty())
                totals.merge(stack.resource(), stack.amount(), Integer::sum);
        }
        // Only the ITEMS entry of the filter is listed.
        for (ItemStackTemplate template : BaseFilterItem.getEntry(filter, TransportTypes.ITEMS.get()).list())
        {
            ItemStack listed = template.create();
            // filters themselves are left out of the listing
            if (!listed.isEmpty() && !isFilter(listed))
                totals.putIfAbsent(ItemResource.of(listed), 0);
        }
        List<ResourceStack<ItemResource>> summary = new ArrayList<>();
        totals.forEach((resource, amount) -> summary.add(new ResourceStack<>(resource, amount)));
        return summary;
    }
}

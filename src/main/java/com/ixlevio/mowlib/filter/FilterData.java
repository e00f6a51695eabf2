package com.ixlevio.mowlib.filter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Per-transport lists carried by a filter item: each
 * {@linkplain TransportTypes transport type} keyed by id to an {@link Entry}.
 * Each list is a whitelist or blacklist and carries its own selection cursor.
 */
public record FilterData(Map<Identifier, FilterData.Entry> entries)
{
    /**
     * No entries, so get returns Entry.EMPTY for every type.
     */
    public static final FilterData EMPTY = new FilterData(Map.of());
    /** One transport's whitelist/blacklist, the stacks it matches, and
     * a selection cursor into that list. */
    public record Entry(boolean blacklist, List<ItemStackTemplate> list, int selected)
    {
        /** The empty, whitelist, cursor-zero entry. */
        public static final Entry EMPTY = new Entry(false, List.of(), 0);

        /**
         * Every field is optional, so an empty object decodes to Entry.EMPTY.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(
                        Codec.BOOL.optionalFieldOf("blacklist", false).forGetter(Entry::blacklist),
                        ItemStackTemplate.CODEC.listOf().optionalFieldOf("list", List.of()).forGetter(Entry::list),
                        Codec.INT.optionalFieldOf("selected", 0).forGetter(Entry::selected))
                .apply(instance, Entry::new));

        /** Cursor at zero. */
        public Entry(boolean blacklist, List<ItemStackTemplate> list)
        {
            this(blacklist, list, 0);
        }

        /** Defensive copy so entries stay immutable. */
        public Entry
        {
            // List.copyOf throws on a null list or null elements.
            list = List.copyOf(list);
        }

        /** The cursor kept inside the list's bounds, or zero when empty. */
        public int selectedIndex()
        {
            // Wraps instead of clamping. With 3 items, selected 5 gives 2 and -1 gives 2.
            return list.isEmpty() ? 0 : Math.floorMod(selected, list.size());
        }

        public Entry withBlacklist(boolean blacklist)
        {
            return new Entry(blacklist, list, selected);
        }

        /** Swaps the list; the cursor keeps its value, clamped to the new size. */
        public Entry withList(List<ItemStackTemplate> list)
        {
            // Clamps, unlike withSelected. With 3 items, 5 gives 2 and -1 gives 0. An empty list
            // gives 0.
            return new Entry(blacklist, list, Math.clamp(selected, 0, Math.max(0, list.size() - 1)));
        }

        public Entry withList(List<ItemStackTemplate> list, int selected)
        {
            return new Entry(blacklist, list, Math.clamp(selected, 0, Math.max(0, list.size() - 1)));
        }

        public Entry withSelected(int index)
        {
            // Wraps, so stepping past either end cycles. With 3 items, 3 gives 0 and -1 gives 2.
            return new Entry(blacklist, list, list.isEmpty() ? 0 : Math.floorMod(index, list.size()));
        }
    }

    /**
     * Decoding re-keys entries through resolved. Encoding writes the keys as stored.
     */
    public static final Codec<FilterData> CODEC = Codec.unboundedMap(Identifier.CODEC, Entry.CODEC)
            .xmap(FilterData::resolved, FilterData::entries);

    public static final StreamCodec<RegistryFriendlyByteBuf, FilterData> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /** Defensive copy. */
    public FilterData
    {
        // Map.copyOf throws on null keys or values.
        entries = Map.copyOf(entries);
    }

    /** Re-keys each entry by the id of the transport type the registry resolves it to. */
    private static FilterData resolved(Map<Identifier, Entry> entries)
    {
        Map<Identifier, Entry> resolved = new HashMap<>();
        entries.forEach((id, entry) ->
        {
            TransportType<?> type = TransportTypes.REGISTRY.getValue(id);
            // Ids the registry doesn't know keep their own key, so they survive a round trip. If
            // two ids resolve to the same type, one entry replaces the other.
            resolved.put(type != null ? type.getId() : id, entry);
        });
        return new FilterData(resolved);
    }

    /** The entry for a transport, or {@link Entry#EMPTY} when none is configured. */
    public Entry get(Identifier type)
    {
        // A transport with no entry reads as an empty whitelist with cursor zero.
        return entries.getOrDefault(type, Entry.EMPTY);
    }

    public FilterData with(Identifier type, Entry entry)
    {
        // Replaces any existing entry for that type. This instance stays unchanged.
        Map<Identifier, Entry> copy = new HashMap<>(entries);
        copy.put(type, entry);
        return new FilterData(copy);
    }
}

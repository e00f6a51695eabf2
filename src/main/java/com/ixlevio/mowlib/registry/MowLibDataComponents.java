/*
 * Declares the item data components the library stores on stacks, each registered under the mowlib
 * namespace with a persistent codec for saving and a stream codec for network sync. The deferred
 * register builds the values lazily and only takes effect after register attaches it to the mod
 * event bus. Only the filter mode component passes decoded ids through currentTypeId, so a saved
 * id is mapped to the matching registered transport type's id when it is loaded.
 */
package com.ixlevio.mowlib.registry;

import com.mojang.serialization.Codec;
import com.ixlevio.mowlib.compacting.CompactingContents;
import com.ixlevio.mowlib.filter.FilterData;
import com.ixlevio.mowlib.filter.TagGetterData;
import com.ixlevio.mowlib.paging.PagedContents;
import com.ixlevio.mowlib.palette.ColorPaletteContents;
import com.ixlevio.mowlib.transport.TransportContents;
import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MowLibDataComponents {

    // Maps a stored id to the id of the registered transport type, if any; otherwise keeps it.
    private static Identifier currentTypeId(Identifier id) {
        // For example, a saved id that the transport registry resolves yields that type's own
        // getId, which may differ from the saved one. An id with no entry gives null here and
        // falls through to the saved id unchanged.
        TransportType<?> t = TransportTypes.REGISTRY.getValue(id);
        return t != null ? t.getId() : id;
    }

    /**
     * Holds every component declared below, and the holders stay unbound until register runs.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "mowlib");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PagedContents>> PAGED_CONTENTS =
            COMPONENTS.registerComponentType("paged_contents", builder ->
                    builder.persistent(PagedContents.CODEC)
                            .networkSynchronized(PagedContents.STREAM_CODEC));

    /**
     * The remap runs on decode only. Encoding writes the id as held and the stream codec sends it
     * raw, so network sync never remaps.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> FILTER_MODE =
            COMPONENTS.registerComponentType("filter_mode", builder ->
                    builder.persistent(Identifier.CODEC.xmap(MowLibDataComponents::currentTypeId, id -> id))
                            .networkSynchronized(Identifier.STREAM_CODEC));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FilterData>> FILTER_DATA =
            COMPONENTS.registerComponentType("filter_data", builder ->
                    builder.persistent(FilterData.CODEC)
                            .networkSynchronized(FilterData.STREAM_CODEC));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<TagGetterData>> TAG_GETTER =
            COMPONENTS.registerComponentType("tag_getter", builder ->
                    builder.persistent(TagGetterData.CODEC)
                            .networkSynchronized(TagGetterData.STREAM_CODEC));
    /**
     * Holds an item stack template rather than a live stack, and uses the template's codecs for
     * both saving and sync.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemStackTemplate>> HELD_FILTER =
            COMPONENTS.registerComponentType("held_filter", builder ->
                    builder.persistent(ItemStackTemplate.CODEC)
                            .networkSynchronized(ItemStackTemplate.STREAM_CODEC));
    /**
     * A single block position. The same BlockPos codecs are reused in list form for
     * WORK_POSITIONS.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BlockPos>> LINKED_POS =
            COMPONENTS.registerComponentType("linked_pos", builder ->
                    builder.persistent(BlockPos.CODEC)
                            .networkSynchronized(BlockPos.STREAM_CODEC));
    /**
     * Unit carries no data, so only whether the component is present on a stack matters.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Unit>> LINK_STICKY =
            COMPONENTS.registerComponentType("link_sticky", builder ->
                    builder.persistent(Unit.CODEC)
                            .networkSynchronized(Unit.STREAM_CODEC));
    /**
     * Unlike LINK_STICKY, this holds an explicit true or false, so absent, false and true are
     * three distinct states.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> ACTIVATED =
            COMPONENTS.registerComponentType("activated", builder ->
                    builder.persistent(Codec.BOOL)
                            .networkSynchronized(ByteBufCodecs.BOOL));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompactingContents>> COMPACTING_CONTENTS =
            COMPONENTS.registerComponentType("compacting_contents", builder ->
                    builder.persistent(CompactingContents.CODEC)
                            .networkSynchronized(CompactingContents.STREAM_CODEC));

    /**
     * Both codecs wrap the single-position codecs in list form, and an empty list is encoded like
     * any other.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<BlockPos>>> WORK_POSITIONS =
            COMPONENTS.registerComponentType("work_positions", builder ->
                    builder.persistent(BlockPos.CODEC.listOf())
                            .networkSynchronized(BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list())));

    /**
     * Typed with a wildcard so one component can carry contents of any transport type.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<TransportContents<?>>> TRANSPORT_CONTENTS =
            COMPONENTS.registerComponentType("transport_contents", builder ->
                    builder.persistent(TransportContents.CODEC)
                            .networkSynchronized(TransportContents.STREAM_CODEC));

    /**
     * Saved by the block's registry name but synced by registry reference, so the two forms
     * differ. Both resolve through the block registry.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Block>> PICKED_BLOCK =
            COMPONENTS.registerComponentType("picked_block", builder ->
                    builder.persistent(BuiltInRegistries.BLOCK.byNameCodec())
                            .networkSynchronized(ByteBufCodecs.registry(Registries.BLOCK)));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ColorPaletteContents>> COLOR_PALETTE =
            COMPONENTS.registerComponentType("color_palette", builder ->
                    builder.persistent(ColorPaletteContents.CODEC)
                            .networkSynchronized(ColorPaletteContents.STREAM_CODEC));

    /**
     * Must receive the mod event bus, or none of the holders above ever gets a value.
     */
    public static void register(IEventBus modEventBus) {
        COMPONENTS.register(modEventBus);
    }
}

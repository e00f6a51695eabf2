// Stand-in for NeoForge's RegisterColorHandlersEvent: only what MowLib calls, plus getters for what it received.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: colour handlers for blocks and items. */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    /** Tint sources of blocks, one per tint index. */
    public static class BlockTintSources extends RegisterColorHandlersEvent {
        private final Map<Block, List<BlockTintSource>> sources = new LinkedHashMap<>();

        public BlockTintSources() {}

        public void register(List<BlockTintSource> tintSources, Block... blocks) {
            for (Block block : blocks) sources.put(block, List.copyOf(tintSources));
        }

        public Map<Block, List<BlockTintSource>> getAll() {
            return sources;
        }
    }

    /** Item tint source types, by the id item model JSON names them with. */
    public static class ItemTintSources extends RegisterColorHandlersEvent {
        private final Map<Identifier, MapCodec<? extends ItemTintSource>> codecs = new LinkedHashMap<>();

        public ItemTintSources() {}

        public void register(Identifier id, MapCodec<? extends ItemTintSource> codec) {
            if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Duplicate tint source: " + id);
        }

        public Map<Identifier, MapCodec<? extends ItemTintSource>> getCodecs() {
            return codecs;
        }
    }
}

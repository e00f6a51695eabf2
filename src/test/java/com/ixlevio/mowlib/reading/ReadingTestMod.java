/*
 * A test-only mod under the "readingtest" namespace that gives the reading tests things to read.
 * Its constructor binds the deferred registers to the mod bus and, once capabilities are
 * registered, exposes the tank's experience and energy storages. It also adds a sight condition, a
 * block reader and a label-line provider to the reading library. The helmet grants sight only
 * through the tag that ReadingTest binds it to. The blocks and items cover client-side and
 * server-side reading, transport amounts, readable items and paged storage.
 */
package com.ixlevio.mowlib.reading;

import com.ixlevio.mowlib.paging.IPagedStorageItem;
import com.ixlevio.mowlib.transport.AmountResource;
import com.ixlevio.mowlib.transport.TransportStorage;
import com.ixlevio.mowlib.transport.TransportStorageHost;
import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;

import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.item.ItemResource;

/** The library's caller for the reading tests: a reading helmet, readable items and blocks. */
@Mod("readingtest")
public class ReadingTestMod
{
    /**
     * Each register only takes effect once the constructor registers it on the mod bus.
     */
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "readingtest");
    static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "readingtest");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("readingtest");
    static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "readingtest");

    /**
     * The helmet has no behaviour of its own; ReadingTest puts it in the tag that grants sight.
     */
    static final DeferredItem<Item> HELMET = ITEMS.registerItem("helmet", Item::new);
    /** Worn on the chest, it lets the wearer read through a condition. */
    static final DeferredItem<Item> CHEST = ITEMS.registerItem("chest", Item::new);
    static final DeferredItem<Item> NOTE = ITEMS.registerItem("note", Note::new);
    static final DeferredItem<Item> BOOK = ITEMS.registerItem("book", Book::new);
    /**
     * SIGN and PLAIN get no block items; only the tank does.
     */
    static final DeferredHolder<Block, Block> SIGN = BLOCKS.register("sign", () -> new Sign(BlockBehaviour.Properties.of()));
    static final DeferredHolder<Block, Block> TANK = BLOCKS.register("tank", () -> new Tank(BlockBehaviour.Properties.of()));
    /**
     * A bare block that can only be read through the block reader added in the constructor.
     */
    static final DeferredHolder<Block, Block> PLAIN = BLOCKS.register("plain", () -> new Block(BlockBehaviour.Properties.of()));
    /**
     * The tank's block item is the icon the HUD draws on the tank's label.
     */
    static final DeferredItem<BlockItem> TANK_ITEM = ITEMS.registerItem("tank", p -> new BlockItem(TANK.get(), p));
    /**
     * The tank block is the only valid block for this type.
     */
    static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TankEntity>> TANK_ENTITY = BLOCK_ENTITIES.register("tank",
            () -> new BlockEntityType<>(TankEntity::new, Set.of(TANK.get())));
    /**
     * Two effects for the sheep test: one timed, one infinite.
     */
    static final DeferredHolder<MobEffect, MobEffect> GLOW = EFFECTS.register("glow", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFFF55));
    static final DeferredHolder<MobEffect, MobEffect> DIM = EFFECTS.register("dim", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x202020));

    public ReadingTestMod(IEventBus bus)
    {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ITEMS.register(bus);
        EFFECTS.register(bus);
        bus.addListener(RegisterCapabilitiesEvent.class, event -> {
            // Each lambda hands out the tank's own storage for any side, including a null one.
            TransportTypes.EXPERIENCE.get().registerBlockCapability(event, TANK_ENTITY.get(), (tank, side) -> tank.xp);
            TransportTypes.ENERGY.get().registerBlockCapability(event, TANK_ENTITY.get(), (tank, side) -> tank.energy);
        });
        // Sight through a condition: the chest slot holds the CHEST item.
        ReadingSight.addCondition(player -> player.getItemBySlot(EquipmentSlot.CHEST).is(CHEST.get()));
        // Returns a paper only for PLAIN and null for every other block.
        ReadingRegistry.addBlockReader(context -> context.state().is(PLAIN.get())
                ? ReadingPaper.of(List.of(Component.literal("plain by reader"))) : null);
        // In the answers, these lines follow the energy and experience lines, as the 16-line cut
        // in ReadingTest shows.
        ReadingRegistry.addBlockLabelLines((level, pos, player, lines) -> {
            if (level.getBlockEntity(pos) instanceof TankEntity tank)
                IntStream.range(0, tank.extraLines).forEach(i -> lines.add(Component.literal("extra " + i)));
        });
    }

    static List<Component> lines(String prefix, int count)
    {
        // For example, lines("server ", 2) gives "server 0" and "server 1". The cast makes the
        // stream a stream of Component, so toList returns a List of Component.
        return IntStream.range(0, count).mapToObj(i -> (Component) Component.literal(prefix + i)).toList();
    }

    /** Reads itself on the client and asks the server for the rest: as many lines as its x. */
    static class Sign extends Block implements IReadableBlock, IServerReadable
    {
        Sign(Properties properties) { super(properties); }

        @Override
        public ReadingPaper read(ReadingContext context)
        {
            // Marks the client's "sign" line as a paper that the server's lines complete.
            return ReadingPaper.fromServer(List.of(Component.literal("sign")));
        }

        @Override
        public List<Component> readOnServer(ServerLevel level, BlockPos pos, Player viewer)
        {
            // A sign at x 2 answers with two lines and one at x 20 with twenty, which lets the
            // tests set the answer size by position.
            return lines("server ", pos.getX());
        }
    }

    static class Tank extends Block implements EntityBlock
    {
        Tank(Properties properties) { super(properties); }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
        {
            return new TankEntity(pos, state);
        }
    }

    /** Holds experience (capacity 100) and energy (capacity 50); extraLines label lines are added for it. */
    static class TankEntity extends BlockEntity implements TransportStorageHost
    {
        /**
         * Both storages take the tank as host, and the capacities they report come from
         * getCapacity below.
         */
        final TransportStorage<AmountResource> xp = TransportTypes.EXPERIENCE.get().createStorage(this);
        final TransportStorage<AmountResource> energy = TransportTypes.ENERGY.get().createStorage(this);
        /**
         * Read by the label-line provider in the constructor; the tests set it after placing the
         * block.
         */
        int extraLines;

        TankEntity(BlockPos pos, BlockState state) { super(TANK_ENTITY.get(), pos, state); }

        @Override
        public void onStorageChanged(TransportType<?> type) {}

        @Override
        public int getCapacity(TransportType<?> type)
        {
            // Experience gets 100 and every other type gets 50, which covers energy: "Experience:
            // 30 / 100" and "Energy: 0 FE / 50 FE".
            return type == TransportTypes.EXPERIENCE.get() ? 100 : 50;
        }
    }

    static class Note extends Item implements IReadableItem
    {
        Note(Properties properties) { super(properties); }

        @Override
        public ReadingPaper read(ItemStack stack, Level level, Player player)
        {
            // The same one-line paper for any stack, level or player.
            return ReadingPaper.of(List.of(Component.literal("note")));
        }
    }

    /** Paged storage: 4 pages of 64 that take anything. */
    static class Book extends Item implements IPagedStorageItem
    {
        Book(Properties properties) { super(properties); }

        @Override
        public int pageCapacity(ItemStack self) { return 64; }

        @Override
        public int defaultPages(ItemStack self) { return 4; }

        /**
         * Every resource is accepted, so any item can be stored in the book.
         */
        @Override
        public boolean accepts(ItemStack self, ItemResource resource) { return true; }
    }
}

/*
 * Registers goo (a fluid and its block), a machine block with a block entity, a drone entity,
 * three container items and goggles, then exposes transport storages to others through NeoForge
 * capabilities. Machines and drones each own a Host. The Host creates one TransportStorage per
 * TransportType the first time it is asked, and answers that storage's questions about capacity,
 * slot limits, tank count and filtering from its mutable fields. Container items keep their
 * contents in the TRANSPORT_CONTENTS data component, which Contents reads and rewrites through an
 * ItemAccess as a one-index handler. insert wraps a single insertion in its own committed root
 * transaction.
 */
package com.ixlevio.mowlib.transport;

import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.reading.ReadingSight;
import com.ixlevio.mowlib.registry.MowLibDataComponents;

import java.util.*;
import java.util.function.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.material.*;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.*;
import net.neoforged.neoforge.transfer.*;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.*;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** The library's caller: machines and drones hosting storages, a fluid, container items, reading goggles. */
@Mod(TransportTestMod.NS)
public class TransportTestMod {
    static final String NS = "transporttest";
    /**
     * The constructor attaches each register to the mod bus; an entry declared below can be
     * resolved through get() only after its registry event has run.
     */
    static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, NS);
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, NS);
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(NS);
    static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, NS);
    static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, NS);

    /**
     * The fluid and its block refer to each other only inside method bodies, through get(), so the
     * forward reference to GOO_BLOCK is legal and is resolved at call time.
     */
    static final DeferredHolder<Fluid, Fluid> GOO = FLUIDS.register("goo", () -> new Fluid() {
        @Override
        public Item getBucket() {
            // Air here means goo has no bucket item.
            return Items.AIR;
        }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            return GOO_BLOCK.get().defaultBlockState();
        }

        @Override
        public FluidType getFluidType() {
            return new FluidType();
        }
    });
    /**
     * With noCollision entities pass through the placed block, and with replaceable placement can
     * overwrite it; getFluidState reports the block as filled with goo.
     */
    static final DeferredHolder<Block, Block> GOO_BLOCK = BLOCKS.register("goo",
            () -> new Block(BlockBehaviour.Properties.of().noCollision().replaceable()) {
                @Override
                protected FluidState getFluidState(BlockState state) {
                    return GOO.get().defaultFluidState();
                }
            });
    static final DeferredHolder<Block, MachineBlock> MACHINE = BLOCKS.register("machine", MachineBlock::new);
    /**
     * The valid-block set holds only MACHINE. MACHINE.get() runs inside the supplier, so it is
     * looked up when this type is built, not when the class loads.
     */
    static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Machine>> MACHINE_ENTITY = BLOCK_ENTITIES.register("machine",
            () -> new BlockEntityType<>(Machine::new, Set.of(MACHINE.get())));
    static final DeferredHolder<EntityType<?>, EntityType<Drone>> DRONE = ENTITIES.register("drone",
            () -> new EntityType<>(Drone::new, EntityDimensions.scalable(1, 1)));
    /**
     * Each container binds a transport type supplier and a fixed capacity: 4000 for the fluid
     * tank, 1000 for the energy cell, 100 for the experience flask.
     */
    static final DeferredItem<Container> TANK = ITEMS.registerItem("tank", p -> new Container(p, TransportTypes.FLUIDS, 4000));
    static final DeferredItem<Container> CELL = ITEMS.registerItem("cell", p -> new Container(p, TransportTypes.ENERGY, 1000));
    static final DeferredItem<Container> FLASK = ITEMS.registerItem("flask", p -> new Container(p, TransportTypes.EXPERIENCE, 100));
    static final DeferredItem<Item> GOGGLES = ITEMS.registerItem("goggles", Item::new);

    public TransportTestMod(IEventBus bus) {
        List.of(FLUIDS, BLOCKS, ITEMS, BLOCK_ENTITIES, ENTITIES).forEach(register -> register.register(bus));
        bus.addListener(RegisterCapabilitiesEvent.class, TransportTestMod::capabilities);
        // The condition holds only while the player's head slot holds goggles.
        ReadingSight.addCondition(player -> player.getItemBySlot(EquipmentSlot.HEAD).is(GOGGLES.get()));
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        // Every registered transport type gets a machine block capability, so a new type needs no
        // change here.
        TransportTypes.REGISTRY.forEach(type -> expose(event, type));
        event.registerItem(Capabilities.Fluid.ITEM, (stack, access) -> new Contents<>(access), TANK);
        // Energy handlers are wrapped in EnergyView, because Capabilities.Energy takes that view
        // rather than a bare storage or Contents.
        event.registerItem(Capabilities.Energy.ITEM,
                (stack, access) -> new EnergyTransportType.EnergyView(new Contents<>(access)), CELL);
        event.registerItem(ExperienceTransportType.ITEM, (stack, access) -> new Contents<>(access), FLASK);
        // The drone exposes only energy and ignores the side. It reaches the host's energy
        // storage, which is created on the first query.
        event.registerEntity(Capabilities.Energy.ENTITY, DRONE.get(),
                (drone, side) -> new EnergyTransportType.EnergyView(drone.host.of(TransportTypes.ENERGY.get())));
    }

    /**
     * The generic method binds the type's resource parameter R, which the wildcard from forEach
     * cannot supply, so machine.host.of(type) yields a storage whose R matches the type.
     */
    private static <R extends Resource> void expose(RegisterCapabilitiesEvent event, TransportType<R> type) {
        type.registerBlockCapability(event, MACHINE_ENTITY.get(), (machine, side) -> machine.host.of(type));
    }

    /**
     * Inserts through an unchecked cast inside a fresh root transaction. Without commit, closing
     * the try block would roll the insertion back. It returns the amount actually accepted, which
     * can be less than amount.
     */
    static <R extends Resource> int insert(ResourceHandler<?> handler, R resource, int amount) {
        try (Transaction tx = Transaction.openRoot()) {
            int inserted = ((ResourceHandler<R>) handler).insert(resource, amount, tx);
            tx.commit();
            return inserted;
        }
    }

    /** 2 item slots, and {@code cap} of the rest. */
    static class Host implements TransportStorageHost {
        /**
         * Holds one storage per transport type. Each is created on the first of() call and then
         * reused, so repeated capability queries see the same contents.
         */
        final Map<TransportType<?>, TransportStorage<?>> storages = new HashMap<>();
        /**
         * The filter allows everything by default. Every field is package-visible and mutable, so
         * code in this package can reshape the host's answers.
         */
        BiPredicate<Resource, FilterDirection> filter = (resource, direction) -> true;
        /**
         * cap is the capacity for every non-item type. limit caps filterLimit. A negative
         * slotLimit keeps the normal limit. tanks is the tank count. changes counts change
         * notifications.
         */
        int cap = 1000, limit = Integer.MAX_VALUE, slotLimit = -1, tanks = 1, changes;

        <R extends Resource> TransportStorage<R> of(TransportType<R> type) {
            // computeIfAbsent passes this host to createStorage, so the new storage can call back
            // into the methods below for its limits.
            return (TransportStorage<R>) storages.computeIfAbsent(type, t -> t.createStorage(this));
        }

        @Override
        public void onStorageChanged(TransportType<?> type) {
            // Counts notifications from every storage of this host, whatever their type.
            changes++;
        }

        @Override
        public int getCapacity(TransportType<?> type) {
            // Item storage always gets 2 (slots); every other type gets cap, 1000 by default.
            return type == TransportTypes.ITEMS.get() ? 2 : cap;
        }

        @Override
        public <R extends Resource> int getSlotLimit(TransportType<R> type, R resource, int normalLimit) {
            // With the default -1, normalLimit passes through. Any value of 0 or more replaces it:
            // slotLimit 16 with normalLimit 64 gives 16.
            return slotLimit < 0 ? normalLimit : slotLimit;
        }

        @Override
        public int getTankCount(TransportType<?> type) {
            return tanks;
        }

        @Override
        public <R extends Resource> boolean filterAllows(TransportType<R> type, R resource, FilterDirection direction) {
            return filter.test(resource, direction);
        }

        @Override
        public <R extends Resource> int filterLimit(TransportType<R> type, R resource, int capacity) {
            // Capacity 1000 with limit 250 gives 250; the default Integer.MAX_VALUE leaves
            // capacity unchanged.
            return Math.min(capacity, limit);
        }
    }

    static class Machine extends BlockEntity {
        /**
         * Each machine owns a separate Host, which the block capability lambda reaches through the
         * block entity.
         */
        final Host host = new Host();

        Machine(BlockPos pos, BlockState state) {
            super(MACHINE_ENTITY.get(), pos, state);
        }
    }

    static class MachineBlock extends Block implements EntityBlock {
        MachineBlock() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new Machine(pos, state);
        }
    }

    static class Drone extends Entity {
        /**
         * Each drone has its own Host, read by the entity energy capability.
         */
        final Host host = new Host();

        Drone(EntityType<?> type, Level level) {
            super(type, level);
        }
    }

    static class Container extends Item implements ITransportStorageItem {
        /**
         * The supplier is resolved only at call time, here and in Contents.update.
         */
        final Supplier<? extends TransportType<?>> type;
        /**
         * The capacity is the same for every stack of this item; storageCapacity ignores the
         * stack.
         */
        final int capacity;

        Container(Item.Properties properties, Supplier<? extends TransportType<?>> type, int capacity) {
            super(properties);
            this.type = type;
            this.capacity = capacity;
        }

        @Override
        public TransportType<?> storageType(ItemStack stack) {
            return type.get();
        }

        @Override
        public int storageCapacity(ItemStack stack) {
            return capacity;
        }

        @Override
        public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
            // Both slot-click overrides hand off to TransportItemInteractions; the carried
            // SlotAccess is not passed on.
            return TransportItemInteractions.stackedOnOther(stack, slot, action, player);
        }

        @Override
        public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player,
                SlotAccess carried) {
            return TransportItemInteractions.otherStackedOnMe(stack, other, slot, action, player);
        }
    }

    /** A container's item capability: its TRANSPORT_CONTENTS, written through the access. */
    static class Contents<R extends Resource> extends ItemAccessResourceHandler<R> {
        Contents(ItemAccess access) {
            // Size 1: a container holds a single resource stack.
            super(access, 1);
        }

        @Override
        protected R getResourceFrom(ItemResource item, int index) {
            // Reads from a stack rebuilt from the item resource. The index argument is ignored and
            // position 0 of the storage is used.
            return (R) ItemTransportStorage.open(item.toStack()).storage().getResource(0);
        }

        @Override
        protected int getAmountFrom(ItemResource item, int index) {
            // amount() is narrowed to int by the cast.
            return (int) ItemTransportStorage.open(item.toStack()).amount();
        }

        @Override
        protected ItemResource update(ItemResource item, int index, R resource, int amount) {
            // The cast to Container holds, because this handler is registered only for TANK, CELL
            // and FLASK. An amount of 0 writes an empty list, so draining all 4000 from a tank
            // leaves contents with no resource stack.
            TransportType<R> type = (TransportType<R>) ((Container) item.getItem()).type.get();
            return item.with(MowLibDataComponents.TRANSPORT_CONTENTS.get(),
                    new TransportContents<>(type, amount > 0 ? List.of(new ResourceStack<>(resource, amount)) : List.of()));
        }

        @Override
        protected int getCapacity(int index, R resource) {
            // Capacity comes from the item currently in the access, so it follows the container
            // kind, for example 4000 for a tank.
            return ((Container) itemAccess.getResource().getItem()).capacity;
        }

        @Override
        public boolean isValid(int index, R resource) {
            // Any resource is accepted at any index; this handler does no type check of its own.
            return true;
        }
    }
}

/*
 * Tests each job of the four transport types (items, fluids, energy, experience) against Host
 * storages whose settings the tests change between steps. The jobs are: storing to capacity with
 * transaction rollback, filters and limits, save and load, text descriptions, and contents kept on
 * container items. Also covered are transfers, dropping into and absorbing from the world, pulling
 * from a player, capability lookups, and container clicks in a menu. The last group is particles
 * on the client and the reading HUD and gauge. `held` sums a storage over all its slots, `filled`
 * and `amount` build and read container items through ItemTransportStorage, and `machine` places a
 * block and returns its host. Every test gets a fresh world and host.
 */
package com.ixlevio.mowlib.transport;

import static com.ixlevio.mowlib.transport.TransportItemInteractions.*;
import static com.ixlevio.mowlib.transport.TransportTestMod.*;
import static net.minecraft.world.inventory.ClickAction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.client.StorageGauge;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.reading.ReadingPayloads;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.util.MowLibXpUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.*;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

/** Issue 12: each job of the transport types, from its start. */
class TransportTest {
    private final TestWorld world = new TestWorld();
    private final ServerLevel level = world.level;
    private final ServerPlayer player = world.player;
    private final ItemResource bottle = ItemResource.of(Items.GLASS_BOTTLE);
    private final FluidResource goo = FluidResource.of(new FluidStack(GOO.get(), 1));
    /**
     * The single amount resources that the energy and experience storages take.
     */
    private final AmountResource fe = EnergyTransportType.ENERGY, xp = ExperienceTransportType.EXPERIENCE;
    private final TransportType<ItemResource> items = TransportTypes.ITEMS.get();
    private final TransportType<FluidResource> fluids = TransportTypes.FLUIDS.get();
    private final TransportType<AmountResource> energy = TransportTypes.ENERGY.get(), experience = TransportTypes.EXPERIENCE.get();
    private final Host host = new Host();
    private final BlockPos pos = new BlockPos(2, 1, 2);

    /**
     * Sums every slot, since an item storage splits its contents into stacks.
     */
    private static long held(Host host, TransportType<?> type) {
        long total = 0;
        for (int i = 0; i < host.of(type).size(); i++) total += host.of(type).getAmountAsLong(i);
        return total;
    }

    /**
     * Inserts through the stack's own transport storage. The container may keep less than asked; a
     * TANK given 5000 keeps 4000.
     */
    private static <R extends Resource> ItemStack filled(Item container, R resource, int amount) {
        ItemStack stack = new ItemStack(container);
        insert(ItemTransportStorage.open(stack).storage(), resource, amount);
        return stack;
    }

    private static long amount(ItemStack container) {
        return ItemTransportStorage.open(container).amount();
    }

    /**
     * Places the machine at `pos` and returns the host of the block entity it creates.
     */
    private Host machine() {
        level.setBlock(pos, MACHINE.get().defaultBlockState(), Block.UPDATE_ALL);
        return ((Machine) level.getBlockEntity(pos)).host;
    }

    /**
     * Fills with 1500, then extracts 10 in a transaction that is never committed. Closing the
     * transaction rolls the extraction back, so the result is whatever the first insert kept.
     */
    private <R extends Resource> long keptAfterRollback(TransportType<R> type, R resource) {
        insert(host.of(type), resource, 1500);
        try (Transaction tx = Transaction.openRoot()) {
            assertTrue(host.of(type).extract(resource, 10, tx) > 0);
        }
        return held(host, type);
    }

    @Test
    void storagesHoldUpToCapacityAndRollBack() {
        // The rolled-back extract leaves the capacity-clipped fills: 128 bottles, and 1000 of the
        // 1500 for fluid and for energy.
        assertEquals(128, keptAfterRollback(items, bottle));
        assertEquals(1000, keptAfterRollback(fluids, goo));
        assertEquals(1000, keptAfterRollback(energy, fe));
        assertEquals(4, host.changes);
    }

    @Test
    void hostFiltersAndLimitsApply() {
        host.limit = 300;
        // A limit of 300 caps the energy storage at 300 in total across the fe and xp inserts. The
        // fluid storage, checked next, is capped at 300 as well.
        assertEquals(300, insert(host.of(energy), fe, 500) + insert(host.of(energy), xp, 5));
        assertEquals(300, insert(host.of(fluids), goo, 500));
        host.limit = 100;
        // Lowering the limit to 100, below the 300 already held, admits nothing more.
        assertEquals(0, insert(host.of(energy), fe, 5));
        // The filter rejects extraction, so neither the energy nor the fluid storage gives
        // anything out.
        host.filter = (resource, direction) -> direction != FilterDirection.EXTRACT;
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, host.of(energy).extract(fe, 5, tx) + host.of(fluids).extract(goo, 5, tx));
        }
        host.filter = (resource, direction) -> direction != FilterDirection.INSERT;
        assertEquals(0, insert(host.of(items), bottle, 5));
    }

    @Test
    void storagesSaveAndLoadTheirContents() {
        Host loaded = new Host();
        // Both hosts get a slot limit of 500, so the 200 bottles stay in slot 0, more than a usual
        // 64 stack.
        host.slotLimit = loaded.slotLimit = 500;
        insert(host.of(items), bottle, 200);
        insert(host.of(fluids), goo, 700);
        insert(host.of(experience), xp, 40);
        // Each registered type is saved to its own tag and loaded into the matching storage of
        // `loaded`. Only the item storage writes a `bulk_stacks` key.
        for (TransportType<?> type : TransportTypes.REGISTRY) {
            var output = TagValueOutput.createWithContext(level.registryAccess());
            host.of(type).serialize(output);
            CompoundTag tag = output.buildResult();
            assertEquals(type == items, tag.contains("bulk_stacks"));
            loaded.of(type).deserialize(TagValueInput.create(level.registryAccess(), tag));
            assertEquals(held(host, type), held(loaded, type));
        }
        assertEquals(200, loaded.of(items).getAmountAsLong(0));
    }

    @Test
    void describeAndFluidResize() {
        var tanks = (FluidTransportType.Storage) host.of(fluids);
        // Growing to three tanks and filling only tank 2 with 250 makes `describe` give that one
        // tank. 70 bottles describe as a 64 stack and a 6 stack.
        host.tanks = 3;
        tanks.resize(false);
        insert(tanks.tank(2), goo, 250);
        insert(host.of(items), bottle, 70);
        assertEquals("fluid.transporttest.goo: 250 mB / 1000 mB", tanks.describe().getString());
        assertEquals("item.minecraft.glass_bottle 64, item.minecraft.glass_bottle 6", host.of(items).describe().getString());
        host.tanks = 1;
        // Shrinking to one tank: without the flag, resize returns nothing. With it, resize returns
        // the 250 mB from the removed tank, leaving one empty tank for which `describe` gives
        // null.
        assertEquals(List.of(), tanks.resize(false));
        assertEquals(250, tanks.resize(true).getFirst().getAmount());
        assertEquals(1, tanks.size());
        assertNull(tanks.describe());
    }

    @Test
    void containerItemKeepsItsContentsOnTheStack() {
        assertEquals(4000, amount(filled(TANK.get(), goo, 5000)));
        insert(host.of(fluids), goo, 600);
        ItemStack tank = new ItemStack(TANK.get());
        try (Transaction tx = Transaction.openRoot()) {
            // Drains all 600 from the host into the tank item's fluid handler. An empty leftover
            // from `insertInto` means everything fit.
            var all = TransportContents.extractAll(fluids, host.of(fluids), tx);
            assertTrue(all.insertInto(ItemTransportStorage.open(tank).handler(fluids), tx).isEmpty());
            tx.commit();
        }
        assertEquals(0, held(host, fluids));
        TransportContents<?> saved = tank.get(MowLibDataComponents.TRANSPORT_CONTENTS.get());
        assertEquals(List.of(new ResourceStack<>(goo, 600)), saved.contents());
        world.assertRoundTrips(TransportContents.CODEC, TransportContents.STREAM_CODEC, saved);
        // A glass bottle has no transport storage, and the tank has no energy handler, so asking
        // for one throws.
        assertNull(ItemTransportStorage.open(new ItemStack(Items.GLASS_BOTTLE)));
        assertThrows(IllegalArgumentException.class, () -> ItemTransportStorage.open(tank).handler(energy));
    }

    @Test
    void transferMovesUpToTheAmount() {
        Host to = new Host();
        insert(host.of(items), bottle, 100);
        try (Transaction tx = Transaction.openRoot()) {
            // Moves 80 of the 100 bottles, leaving 20.
            assertEquals(80, items.transfer(host.of(items), to.of(items), 80, tx));
            tx.commit();
        }
        assertEquals(80, held(to, items));
        assertEquals(20, held(host, items));
    }

    @Test
    void dropInWorldSpitsAStackABucketOrAnOrb() {
        // A cap of 2000 lets the 1500 goo fit. The machine placed above `pos` occupies that block.
        host.cap = 2000;
        insert(host.of(items), bottle, 100);
        insert(host.of(fluids), goo, 1500);
        insert(host.of(experience), xp, 30);
        level.setBlock(pos.above(), MACHINE.get().defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(items.dropInWorld(level, pos, host.of(items), 100, player));
        // Dropping 100 bottles yields an item entity of a full 64 inside `pos`.
        assertEquals(64, level.getEntitiesOfClass(ItemEntity.class, new AABB(pos)).getFirst().getItem().getCount());
        assertFalse(items.dropInWorld(level, pos.above(), host.of(items), 100, player));
        // 999 is less than the 1000 a placed block takes. The occupied block above refuses too.
        // Placing at `pos` succeeds, but the block below refuses. 1500 - 1000 leaves 500.
        assertFalse(fluids.dropInWorld(level, pos, host.of(fluids), 999, null));
        assertFalse(fluids.dropInWorld(level, pos.above(), host.of(fluids), 1000, null));
        assertTrue(fluids.dropInWorld(level, pos, host.of(fluids), 1000, null));
        assertSame(GOO.get(), level.getFluidState(pos).getType());
        assertFalse(fluids.dropInWorld(level, pos.below(), host.of(fluids), 1000, null));
        assertEquals(500, held(host, fluids));
        assertTrue(experience.dropInWorld(level, pos, host.of(experience), 20, null));
        assertEquals(20, level.getEntitiesOfClass(ExperienceOrb.class, new AABB(pos)).getFirst().getValue());
    }

    @Test
    void absorbEntityTakesItemsOrbsBottlesAndContainers() {
        ItemEntity loose = new ItemEntity(level, 0, 1, 0, new ItemStack(Items.GLASS_BOTTLE, 40));
        // 40 loose bottles with a limit of 25 leave 15. The next call takes the rest and removes
        // the entity.
        assertTrue(items.absorbEntity(level, loose, host.of(items), 25));
        assertEquals(15, loose.getItem().getCount());
        assertTrue(items.absorbEntity(level, loose, host.of(items), 64));
        assertTrue(loose.isRemoved());
        // With a cap of 10, the first orb of 7 fits. The second would make 14, so it is refused
        // whole and stays in the world.
        host.cap = 10;
        ExperienceOrb orb = new ExperienceOrb(level, 0, 1, 0, 7), big = new ExperienceOrb(level, 0, 1, 0, 7);
        assertTrue(experience.absorbEntity(level, orb, host.of(experience), 100));
        assertFalse(experience.absorbEntity(level, big, host.of(experience), 100));
        assertTrue(orb.isRemoved() && !big.isRemoved());
        assertEquals(7, held(host, experience));
        Host merges = new Host();
        ExperienceOrb merged = new ExperienceOrb(level, 0, 1, 0, 7);
        // An orb standing for 3 merged orbs gives 7 × 3 = 21.
        merged.count = 3;
        assertTrue(experience.absorbEntity(level, merged, merges.of(experience), 100));
        assertEquals(21, held(merges, experience));
        Host empty = new Host();
        ItemEntity bottles = new ItemEntity(level, 0, 1, 0, new ItemStack(Items.EXPERIENCE_BOTTLE, 2));
        // The experience bottles become empty glass bottles. The yield varies, so only a range is
        // asserted.
        assertTrue(experience.absorbEntity(level, bottles, empty.of(experience), 100));
        assertTrue(bottles.getItem().is(Items.GLASS_BOTTLE) && bottles.getItem().getCount() == 2);
        assertTrue(held(empty, experience) >= 6 && held(empty, experience) <= 20);
        ItemEntity tank = new ItemEntity(level, 0, 1, 0, filled(TANK.get(), goo, 1000));
        // Absorbing at most 600 of the tank's 1000 leaves 400 on the item.
        assertTrue(fluids.absorbEntity(level, tank, empty.of(fluids), 600));
        assertEquals(400, amount(tank.getItem()));
        assertEquals(600, held(empty, fluids));
    }

    @Test
    void pullFromPlayerTakesInventoryOrExperience() {
        var inventory = player.getInventory();
        inventory.setItem(3, new ItemStack(Items.GLASS_BOTTLE, 10));
        // Takes 5 of 10 bottles, then 600 of a cell's 800 energy, then 30 of the player's 50
        // experience.
        assertEquals(5, items.pullFromPlayer(player, host.of(items), 5));
        assertEquals(5, inventory.getItem(3).getCount());
        inventory.setItem(4, filled(CELL.get(), fe, 800));
        assertEquals(600, energy.pullFromPlayer(player, host.of(energy), 600));
        assertEquals(200, amount(inventory.getItem(4)));
        MowLibXpUtils.setPlayerExperience(player, 50);
        assertEquals(30, experience.pullFromPlayer(player, host.of(experience), 30));
        assertEquals(20, MowLibXpUtils.getPlayerExperience(player));
        MowLibXpUtils.setPlayerExperience(player, 0);
        // With no player experience left, the pull draws from a flask instead. Only its 50 is
        // there, though 100 was asked.
        inventory.setItem(5, filled(FLASK.get(), xp, 50));
        assertEquals(50, experience.pullFromPlayer(player, host.of(experience), 100));
        assertEquals(0, amount(inventory.getItem(5)));
    }

    @Test
    void capabilitiesExposeAndFindTheStorages() {
        Host machine = machine();
        // The block lookup returns the very storage object of the host for these three types.
        // Energy is checked below by inserting through it instead.
        for (TransportType<?> type : List.of(items, fluids, experience)) assertSame(machine.of(type), type.getBlockHandler(level, pos, null));
        assertEquals(300, insert(energy.getBlockHandler(level, pos, null), fe, 300));
        assertEquals(300, held(machine, energy));
        Drone drone = new Drone(DRONE.get(), level);
        assertEquals(40, insert(energy.getEntityHandler(drone, null), fe, 40));
        assertEquals(40, held(drone.host, energy));
        ItemAccess cell = ItemAccess.forStack(filled(CELL.get(), fe, 70));
        assertEquals(70, energy.getItemHandler(cell).getAmountAsLong(0));
    }

    @Test
    void containerClicksFillAndEmptyOnTheServer() {
        var inventory = player.getInventory();
        var menu = player.containerMenu;
        // Slot 9 holds a tank of 3000 and the cursor holds an empty tank. A primary click pulls
        // all 3000 onto the cursor, and a secondary click pushes it back.
        inventory.setItem(9, filled(TANK.get(), goo, 3000));
        menu.setCarried(new ItemStack(TANK.get()));
        menu.clicked(9, PRIMARY, player);
        assertEquals(3000, amount(menu.getCarried()));
        assertEquals(0, amount(inventory.getItem(9)));
        menu.clicked(9, SECONDARY, player);
        assertEquals(0, amount(menu.getCarried()));
        assertEquals(3000, amount(inventory.getItem(9)));
        // With two empty tanks on the cursor, a secondary click fills one with slot 9's 3000, and
        // the filled tank lands in inventory slot 0.
        menu.getCarried().setCount(2);
        menu.clicked(9, SECONDARY, player);
        assertEquals(3000, amount(inventory.getItem(0)));
        assertEquals(0, amount(inventory.getItem(9)));
        // Two carried tanks each hold 1000. A primary click moves one tank's 1000 into slot 9, and
        // the emptied tank goes to slot 1.
        menu.setCarried(filled(TANK.get(), goo, 1000).copyWithCount(2));
        menu.clicked(9, PRIMARY, player);
        assertEquals(1000, amount(menu.getCarried()));
        assertEquals(0, amount(inventory.getItem(1)));
        assertEquals(1000, amount(inventory.getItem(9)));
        assertEquals(1, inventory.getItem(9).getCount());
        assertTrue(barVisible(inventory.getItem(9)));
        assertFalse(barVisible(inventory.getItem(1)));
        // 1000 of the tank's 4000 gives a bar width of 3. An empty tank shows no bar.
        assertEquals(3, barWidth(menu.getCarried()));
        assertEquals(0x5555FF, barColor(menu.getCarried()));
        var client = world.clientPlayer;
        var clientMenu = client.containerMenu;
        // The same clicks on the client player leave the cursor empty and the 3000 still in slot
        // 9.
        client.getInventory().setItem(9, filled(TANK.get(), goo, 3000));
        clientMenu.setCarried(new ItemStack(TANK.get()));
        clientMenu.clicked(9, PRIMARY, client);
        clientMenu.getCarried().setCount(2);
        clientMenu.clicked(9, SECONDARY, client);
        assertEquals(0, amount(clientMenu.getCarried()));
        assertEquals(3000, amount(client.getInventory().getItem(9)));
    }

    /**
     * Clears the client's particle list, then sends transfer particles from (0,1,0) to (4,1,0) on
     * the server. It returns what the client recorded.
     */
    private <R extends Resource> List<Level.Particle> particles(TransportType<R> type, R resource) {
        world.clientLevel.particles.clear();
        type.sendTransferParticles(level, new Vec3(0, 1, 0), new Vec3(4, 1, 0), resource);
        return world.clientLevel.particles;
    }

    /**
     * True only for exactly `count` particles, all of type `kind`.
     */
    private static boolean all(List<Level.Particle> particles, int count, Class<?> kind) {
        return particles.size() == count && particles.stream().allMatch(particle -> kind.isInstance(particle.options()));
    }

    @Test
    void transferParticlesShowOnTheTrackingClient() {
        // Items send 10 item particles, fluids 10 block particles in the goo block's state, energy
        // 24 simple particles, and experience 8 trail particles.
        assertTrue(all(particles(items, bottle), 10, ItemParticleOption.class));
        var drops = particles(fluids, goo);
        assertTrue(all(drops, 10, BlockParticleOption.class));
        assertEquals(GOO_BLOCK.get().defaultBlockState(), ((BlockParticleOption) drops.getFirst().options()).state());
        assertTrue(all(particles(energy, fe), 24, SimpleParticleType.class));
        assertTrue(all(particles(experience, xp), 8, TrailParticleOption.class));
    }

    @Test
    void readingHudAndGaugeDescribeTheStorages() {
        Host machine = machine();
        insert(machine.of(fluids), goo, 250);
        insert(machine.of(energy), fe, 300);
        // The player wears goggles. The client request for the block at `pos` fills `labelLines`
        // with the fluid, energy and experience readings, including an experience storage at 0.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(GOGGLES.get()));
        ClientPacketDistributor.sendToServer(new ReadingPayloads.BlockRequest(pos, -1, false));
        assertEquals(List.of("fluid.transporttest.goo: 250 mB / 1000 mB", "Energy: 300 FE / 1000 FE", "Experience: 0 / 1000"),
                ReadingPayloads.labelLines.stream().map(Component::getString).toList());
        assertEquals("Experience: 0 / 1000", StorageGauge.tooltip(experience, machine.of(experience), 0).getFirst().getString());
        assertEquals("item.minecraft.glass_bottle x5", items.describeAmount(bottle, 5).getString());
        // An EnergyTransportType made outside the registry throws NullPointerException from
        // `getName`.
        assertThrows(NullPointerException.class, () -> new EnergyTransportType().getName());
    }
}

/*
 * Runs the paging bag, the lectern and the compactor from PagingTestMod through the entry points
 * the game uses: menu clicks, block use, network payloads and item capabilities. It then checks
 * the chain derivation and pool rules underneath them. Each test builds its own TestWorld, puts
 * items in inventory slot 9 and acts on them through click, which clicks menu slot 9 with a given
 * carried stack. lectern always places the block at POS, and top turns pixel coordinates on its
 * top face into a hit result. recipe adds a Grid crafting recipe to the server's recipe manager,
 * and the chain lookups respond to those recipes.
 */
package com.ixlevio.mowlib.paging;

import static com.ixlevio.mowlib.paging.PagingTestMod.*;
import static com.ixlevio.mowlib.registry.MowLibDataComponents.*;
import static net.minecraft.world.inventory.ClickAction.*;
import static net.neoforged.neoforge.client.network.ClientPacketDistributor.sendToServer;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.block.HorizontalFacing;
import com.ixlevio.mowlib.client.PagedFullnessProperty;
import com.ixlevio.mowlib.compacting.*;
import com.ixlevio.mowlib.network.*;

import java.util.*;

import net.minecraft.ChatFormatting;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

/** Each paging and compacting job run from where the game starts it, then the rules they rest on. */
class PagingTest
{
    static final BlockPos POS = new BlockPos(1, 0, 0);
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /** A click with {@code carried} on menu slot 9. */
    static void click(TestWorld w, ItemStack carried, ClickAction action)
    {
        // The carried stack is set on the menu before the click, so the click treats it as the
        // cursor stack. A test can keep the same ItemStack and read how much of it is left.
        w.player.containerMenu.setCarried(carried);
        w.player.containerMenu.clicked(9, action, w.player);
    }

    static ItemStack stack(ItemLike item, int count)
    {
        return new ItemStack(item.asItem(), count);
    }

    static ItemResource res(ItemLike item)
    {
        return ItemResource.of(item);
    }

    static ResourceStack<ItemResource> page(ItemLike item, int amount)
    {
        return new ResourceStack<>(res(item), amount);
    }

    static LecternEntity lectern(TestWorld w, Direction facing)
    {
        w.level.setBlock(POS, LECTERN.get().defaultBlockState().setValue(HorizontalFacing.FACING, facing), Block.UPDATE_ALL);
        return (LecternEntity) w.level.getBlockEntity(POS);
    }

    /** A top-face hit at pixel (x, z) of the lectern. */
    static BlockHitResult top(double x, double z)
    {
        // Pixels run from 0 to 16 across the block. top(8, 8) is the centre of the top face, and
        // top(15, 13) lies toward its south-east corner.
        return new BlockHitResult(new Vec3(POS.getX() + x / 16, POS.getY() + 1, POS.getZ() + z / 16), Direction.UP, POS, false);
    }

    static void recipe(TestWorld w, String id, ItemLike in, int n, ItemLike out, int count)
    {
        // The tests rely on a second add under the same id taking the place of the first; that is
        // how they change the up and down grids.
        w.server.getRecipeManager().add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.parse("pagingtest:" + id)),
                new Grid(in.asItem(), n, out.asItem(), count)));
    }

    @Test
    void bagTakesClicksIntoAnyPageGivesFromTheSelectedOneAndRefusesWhenFull()
    {
        TestWorld w = new TestWorld();
        ItemStack bag = stack(BAG, 1);
        w.player.getInventory().setItem(9, bag);
        // Each page holds one item. The 64 ingots open page 0 and the nuggets take page 1. Of the
        // next 50 ingots, 36 fill page 0 to 100 and 14 open page 2.
        click(w, stack(INGOT, 64), PRIMARY);
        click(w, stack(NUGGET, 64), PRIMARY);
        click(w, stack(INGOT, 50), PRIMARY);
        // The bag is then carried onto a slot of 30 nuggets, which join page 1 for a total of 94.
        w.player.getInventory().setItem(9, stack(NUGGET, 30));
        click(w, bag, PRIMARY); // the carried bag takes the slot's stack
        assertTrue(w.player.getInventory().getItem(9).isEmpty());
        assertEquals(List.of(page(INGOT, 100), page(NUGGET, 94), page(INGOT, 14)), bag.get(PAGED_CONTENTS.get()).stacks());
        w.assertRoundTrips(PagedContents.CODEC, PagedContents.STREAM_CODEC, bag.get(PAGED_CONTENTS.get()));

        PagedContentsTooltip image = (PagedContentsTooltip) BAG.get().getTooltipImage(bag).orElseThrow();
        assertEquals(new PagedContentsTooltip(bag.get(PAGED_CONTENTS.get()), 100), image);
        // Fullness is the total over all pages' capacity: 100 + 94 + 14 = 208 of 3 x 100.
        assertEquals(208 / 300F, new PagedFullnessProperty().get(bag, null, null, 0));

        w.player.getInventory().setItem(9, bag);
        // An empty right click takes up to a stack from the selected page 0, leaving 36 ingots
        // there.
        click(w, ItemStack.EMPTY, SECONDARY);
        assertEquals(stack(INGOT, 64).toString(), w.player.containerMenu.getCarried().toString());
        // These clicks refill page 1 to 100, page 0 to 100 and page 2 to 78. The next 64 ingots
        // then fit only 22, leaving 42 carried.
        click(w, stack(NUGGET, 6), PRIMARY);
        click(w, stack(INGOT, 64), PRIMARY);
        click(w, stack(INGOT, 64), PRIMARY);
        ItemStack carried = stack(INGOT, 64);
        click(w, carried, PRIMARY);
        assertEquals(1F, BAG.get().fullness(bag));
        // A full bag refuses the click: the stack keeps its 42 and the fail sound plays.
        click(w, carried, PRIMARY);
        assertEquals(42, carried.getCount());
        assertEquals(SoundEvents.BUNDLE_INSERT_FAIL, w.level.sounds.getLast().sound());
        // Page 2 only takes items in, so extracting while it is selected gives nothing and
        // fullness stays at 1.
        BAG.get().setPage(bag, 2);
        assertTrue(BAG.get().extractSelected(bag).isEmpty());
        assertEquals(1F, BAG.get().fullness(bag));
    }

    @Test
    void lecternFillsTurnsSavesAndTravelsAsAComponent()
    {
        TestWorld w = new TestWorld();
        LecternEntity lectern = lectern(w, Direction.NORTH);
        var state = w.level.getBlockState(POS);
        ItemStack held = stack(NUGGET, 64);
        // Two stacks of 64 nuggets on the centre fill page 0: 36 from the second stack go in and
        // 28 stay in hand.
        state.useItemOn(held, w.level, w.player, MAIN, top(8, 8));
        state.useItemOn(held = stack(NUGGET, 64), w.level, w.player, MAIN, top(8, 8));
        assertEquals(28, held.getCount()); // the page holds 100
        // An empty hand on the forward arrow turns to page 1. An empty hand on the centre then
        // takes up to 64 from the open page into the inventory.
        state.useWithoutItem(w.level, w.player, top(15, 13));
        assertEquals(1, lectern.getPage());
        assertEquals(SoundEvents.BOOK_PAGE_TURN, w.level.sounds.getLast().sound());
        state.useItemOn(stack(INGOT, 40), w.level, w.player, MAIN, top(8, 8));
        state.useWithoutItem(w.level, w.player, top(8, 8));
        assertEquals(stack(INGOT, 40).toString(), w.player.getInventory().getItem(0).toString());
        state.useItemOn(stack(INGOT, 7), w.level, w.player, MAIN, top(8, 8));
        PagedContents contents = lectern.storage.toContents();
        // The snapshot has 4 pages with page 1 open, and each empty page shows as air with 0.
        assertEquals(new PagedContents(4, 1, List.of(page(NUGGET, 100), page(INGOT, 7), page(Items.AIR, 0), page(Items.AIR, 0))), contents);

        // Saving, then loading into a new entity, keeps the same contents.
        LecternEntity loaded = new LecternEntity(POS, state);
        TestWorld.copySaved(lectern, loaded);
        assertEquals(contents, loaded.storage.toContents());
        // As the game copies a block entity's components to its dropped item, and back when the item places it.
        ItemStack item = stack(LECTERN_ITEM, 1);
        item.set(PAGED_CONTENTS.get(), lectern.collectComponents().get(PAGED_CONTENTS.get()));
        LecternEntity placed = new LecternEntity(POS, state);
        placed.applyComponentsFromItemStack(item);
        assertEquals(contents, placed.storage.toContents());
    }

    @Test
    void payloadsTurnTheSlottedHeldAndLookedAtPages()
    {
        TestWorld w = new TestWorld();
        ItemStack slotted = stack(BAG, 1), held = stack(BAG, 1);
        w.player.getInventory().setItem(9, slotted);
        w.player.setItemInHand(InteractionHand.OFF_HAND, held);
        LecternEntity lectern = lectern(w, Direction.NORTH);
        // The bag in slot 9 goes to page 2. The held bag and the lectern are each turned back from
        // page 0 and end on their last pages, 2 and 3. The client level's lectern shows the synced
        // page.
        sendToServer(new SelectPagePayload(9, 2));
        sendToServer(new TurnHeldPagePayload(true, -5));
        sendToServer(new TurnBlockPagePayload(POS, -1));
        assertEquals(List.of(2, 2, 3, 3), List.of(BAG.get().getPage(slotted), BAG.get().getPage(held), lectern.getPage(),
                ((LecternEntity) w.clientLevel.getBlockEntity(POS)).getPage()));
        assertEquals(SoundEvents.BOOK_PAGE_TURN, w.level.sounds.getLast().sound());
    }

    @Test
    void arrowsFollowTheFacing()
    {
        // North: back at x -0.5..2.5, forward at x 13.5..16.5, both at z 11.5..14.5; east turns them a quarter clockwise, west three.
        assertEquals(List.of(-1, 1, 0), arrows(Direction.NORTH, top(1, 13), top(15, 13), top(8, 13)));
        assertEquals(List.of(-1, 1, 0), arrows(Direction.EAST, top(3, 1), top(3, 15), top(1, 13)));
        assertEquals(List.of(-1, 1), arrows(Direction.WEST, top(13, 15), top(13, 1)));
        // A hit on the west side face, at the back arrow's x and z, still gives 0.
        BlockHitResult side = new BlockHitResult(new Vec3(POS.getX(), 0.9, POS.getZ() + 13 / 16.0), Direction.WEST, POS, false);
        assertEquals(0, PageArrows.BOOK_CORNERS.arrowAt(Direction.NORTH, side));
    }

    static List<Integer> arrows(Direction facing, BlockHitResult... hits)
    {
        return Arrays.stream(hits).map(h -> PageArrows.BOOK_CORNERS.arrowAt(facing, h)).toList();
    }

    @Test
    void chainsComeFromReversibleGridsOrTheDataMap()
    {
        new TestWorld();
        // Each tier's value is how many first-tier items one of it is worth: an ingot is 9 nuggets
        // and a block 36. A lookup from the first or the last tier gives the same chain.
        var metal = List.of(new CompactingContents.Tier(NUGGET.get(), 1), new CompactingContents.Tier(INGOT.get(), 9),
                new CompactingContents.Tier(BLOCK.get(), 36));
        assertEquals(metal, CompactingChains.find(NUGGET.get()));
        assertEquals(metal, CompactingChains.find(BLOCK.get()));
        assertEquals(List.of(new CompactingContents.Tier(SHARD.get(), 1), new CompactingContents.Tier(GEM.get(), 4)),
                CompactingChains.find(GEM.get()));
        // An item in no chain gives null.
        assertNull(CompactingChains.find(A.get()));
    }

    @Test
    void compactorPoolsClicksWithinCapacityAndShowsTiers()
    {
        TestWorld w = new TestWorld();
        ItemStack compactor = stack(COMPACTOR, 1);
        w.player.getInventory().setItem(9, compactor);
        // Every insert adds to one pool counted in nuggets: 64 + 10 x 9 = 154 before the third
        // click.
        click(w, stack(NUGGET, 64), PRIMARY);
        click(w, stack(INGOT, 10), PRIMARY);
        ItemStack ingots = stack(INGOT, 64);
        click(w, ingots, PRIMARY);
        assertEquals(42, ingots.getCount()); // 10 blocks hold 360 nuggets: 154 + 22 * 9 = 352
        // An empty right click takes 64 from the shown tier, the nuggets, leaving 352 - 64 = 288.
        click(w, ItemStack.EMPTY, SECONDARY);
        assertEquals(stack(NUGGET, 64).toString(), w.player.containerMenu.getCarried().toString());
        assertEquals(288, ICompactingItem.contents(compactor).total());

        List<Component> lines = new ArrayList<>();
        // Each line states the whole pool in one tier's whole units, 288 / 36 = 8 blocks and 288 /
        // 9 = 32 ingots, followed by the capacity. The nugget line is expected in white.
        COMPACTOR.get().appendHoverText(compactor, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        assertEquals(List.of("8 x item.pagingtest.block", "32 x item.pagingtest.ingot", "288 x item.pagingtest.nugget",
                "Capacity: 10 x item.pagingtest.block"), lines.stream().map(Component::getString).toList());
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.WHITE), ((MutableComponent) lines.get(2)).getStyle().getColor());
    }

    @Test
    void automationSeesOneSlotPerTier()
    {
        TestWorld w = new TestWorld();
        w.player.getInventory().setItem(9, stack(COMPACTOR, 1));
        ItemAccess access = ItemAccess.forPlayerSlot(w.player, 9);
        try (Transaction tx = Transaction.openRoot()) {
            // The handler comes from the slot through ItemAccess, as automation would get it. A
            // has no chain so nothing goes in, while nuggets start one.
            ResourceHandler<ItemResource> unset = access.getCapability(Capabilities.Item.ITEM);
            assertEquals(0, unset.insert(0, res(A), 5, tx)); // no chain
            assertEquals(20, unset.insert(0, res(NUGGET), 20, tx));
            tx.commit();
        }
        // Once the pool holds nuggets, a fresh handler shows one slot per tier of the chain, 3
        // here.
        ResourceHandler<ItemResource> handler = access.getCapability(Capabilities.Item.ITEM);
        assertEquals(3, handler.size());
        try (Transaction tx = Transaction.openRoot()) {
            // Slot 2 is the block tier, so ingots and gems each fit there at 0. Three ingots in
            // slot 1 bring 20 up to 47 nuggets' worth. Only one block, 36, can come out, leaving
            // 11.
            assertEquals(0, handler.insert(2, res(INGOT), 3, tx) + handler.insert(2, res(GEM), 3, tx));
            assertEquals(3, handler.insert(1, res(INGOT), 3, tx));
            assertEquals(1, handler.extract(2, res(BLOCK), 5, tx));
            tx.commit();
        }
        // Each slot reports the pool in its tier's whole units: 11 nuggets, 11 / 9 = 1 ingot, 0
        // blocks.
        assertEquals(List.of(11L, 1L, 0L), List.of(handler.getAmountAsLong(0), handler.getAmountAsLong(1), handler.getAmountAsLong(2)));
        try (Transaction tx = Transaction.openRoot()) {
            handler.extract(0, res(NUGGET), 11, tx);
            tx.commit();
        }
        assertFalse(w.player.getInventory().getItem(9).has(COMPACTING_CONTENTS.get())); // a drained pool drops its component
    }

    @Test
    void payloadsForWhatIsOutOfReachOrNotPageableChangeNothing()
    {
        TestWorld w = new TestWorld();
        LecternEntity lectern = lectern(w, Direction.NORTH);
        ItemStack bags = stack(BAG, 2);
        w.player.getInventory().setItem(9, bags);
        sendToServer(new SelectPagePayload(9, 2)); // two bags in the slot
        // The payloads name slot 99, a turn of 0, a position with no lectern, and finally the
        // lectern after the player is moved to x 9. Afterwards both pages stay 0 and no sound
        // plays.
        sendToServer(new SelectPagePayload(99, 2));
        sendToServer(new TurnBlockPagePayload(POS, 0));
        sendToServer(new TurnBlockPagePayload(POS.above(), 1));
        w.player.snapTo(9, 0, 0);
        sendToServer(new TurnBlockPagePayload(POS, 1));
        assertEquals(List.of(0, 0), List.of(BAG.get().getPage(bags), lectern.getPage()));
        assertTrue(w.level.sounds.isEmpty());
    }

    @Test
    void aChainNeedsGridsOfOneThatReverseExactlyAndIsKeptUntilSync()
    {
        TestWorld w = new TestWorld();
        // A 3 x 3 of A into one B whose uncraft gives back 8 A is no chain.
        recipe(w, "up", A, 3, B, 1);
        recipe(w, "down", B, 1, A, 8);
        assertNull(CompactingChains.find(A.get()));
        recipe(w, "down", B, 1, A, 9);
        // The first find in a world derives the chains from the recipes present at that moment and
        // keeps them. The corrected down grid therefore counts only after loadDataPacks.
        assertNull(CompactingChains.find(A.get()));
        w.server.loadDataPacks();
        assertEquals(9, CompactingChains.find(A.get()).get(1).value());
        // A grid that gives two B is refused even though the uncraft still returns 9.
        recipe(w, "up", A, 3, B, 2);
        w.server.loadDataPacks();
        assertNull(CompactingChains.find(A.get()));
        recipe(w, "up", A, 2, B, 1); // a 2x2 whose uncraft gives 9
        w.server.loadDataPacks();
        // A 2 x 2 grid uses 4 cells, not the 9 the uncraft returns, so B has no chain either.
        assertNull(CompactingChains.find(B.get()));
    }

    @Test
    void anotherWorldDerivesItsOwnChains()
    {
        TestWorld w = new TestWorld();
        recipe(w, "up", A, 3, B, 1);
        recipe(w, "down", B, 1, A, 9);
        // Here the first find comes after both recipes exist, so the chain is there without a
        // reload. A new world starts without these recipes and derives its own chains.
        assertEquals(9, CompactingChains.find(A.get()).get(1).value());
        new TestWorld();
        assertNull(CompactingChains.find(A.get()));
    }

    @Test
    void poolsRefuseChangedStacksRefusedOrOtherChainsAndWhatIsOverCapacity()
    {
        new TestWorld();
        ItemStack named = stack(NUGGET, 5);
        named.set(DataComponents.ITEM_NAME, Component.literal("x"));
        // Put into an empty pool, 5 ingots are 45 nuggets' worth, and the shown tier becomes the
        // ingot tier, page 1.
        var ingots = Compacting.insert(CompactingContents.EMPTY, res(INGOT), 5, 10, c -> true).contents();
        assertEquals(List.of(45L, 1), List.of(ingots.total(), ingots.page()));
        // Each of these is refused whole: a stack with an added component, a chain the filter
        // rejects, and a gem put into an ingot pool.
        assertEquals(0, Compacting.insert(CompactingContents.EMPTY, ItemResource.of(named), 5, 10, c -> true).count());
        assertEquals(0, Compacting.insert(CompactingContents.EMPTY, res(SHARD), 5, 10, c -> false).count());
        assertEquals(0, Compacting.insert(ingots, res(GEM), 5, 10, c -> true).count());
        // Room left is 360 - 45 = 315 nuggets, so 8 blocks of 36 (288) fit out of the 50 offered.
        assertEquals(8, Compacting.insert(ingots, res(BLOCK), 50, 10, c -> true).count());
    }
}

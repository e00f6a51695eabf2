/*
 * Runs each filter job from the point where the game starts it: item use, slot clicks in the open
 * menu, key presses, a page-select packet, a pouch item that holds a filter, and a block that
 * holds one. Each test checks the stored FilterData together with the chat message and the sound
 * that follow. Each test makes its own TestWorld, whose server and client sides both see block
 * changes and input. The static helpers build filter stacks and read their entries, and
 * FilterRulesTest reuses them.
 */
package com.ixlevio.mowlib.filters;

import static com.ixlevio.mowlib.filters.FiltersTestMod.*;
import static com.ixlevio.mowlib.registry.MowLibItems.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.filter.*;
import com.ixlevio.mowlib.items.filters.*;
import com.ixlevio.mowlib.network.SelectPagePayload;
import com.ixlevio.mowlib.paging.PagedContents;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.transport.TransportTypes;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.*;
import net.minecraft.tags.TagKey;
import net.minecraft.world.*;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import org.junit.jupiter.api.Test;

/** Each filter job run from where the game starts it. */
class FilterJobsTest
{
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND, OFF = InteractionHand.OFF_HAND;
    /**
     * The block position that the gem and box tests work at.
     */
    static final BlockPos POS = new BlockPos(1, 1, 0);

    /**
     * Builds one entry under the items transport type, with the given black/whitelist flag and
     * list. The list stacks must be non-empty to become templates, and their counts are kept, as
     * the "plain 10" check shows.
     */
    static ItemStack filter(ItemLike kind, boolean blacklist, ItemStack... list)
    {
        ItemStack filter = new ItemStack(kind);
        filter.set(MowLibDataComponents.FILTER_DATA.get(), FilterData.EMPTY.with(TransportTypes.ITEMS.get().getId(),
                new FilterData.Entry(blacklist, Stream.of(list).map(ItemStackTemplate::fromNonEmptyStack).toList())));
        return filter;
    }

    static FilterData.Entry entry(ItemStack filter)
    {
        // Reads the entry for whichever mode the filter is currently in, so after a mode change it
        // reads a different entry.
        return BaseFilterItem.getEntry(filter, BaseFilterItem.getMode(filter));
    }

    static List<ItemStack> list(ItemStack filter)
    {
        // Turns the stored templates back into stacks so tests can compare item and count.
        return entry(filter).list().stream().map(ItemStackTemplate::create).toList();
    }

    static SoundEvent lastSound(TestWorld w)
    {
        // Takes the most recent recorded sound; getLast throws if nothing was played.
        return w.level.sounds.getLast().sound();
    }

    static boolean allows(ItemStack filter, ItemLike item)
    {
        return HeldFilters.allows(filter, ItemResource.of(item));
    }

    static <T> void tag(Registry<T> registry, String id, List<T> values)
    {
        // Binds the tag straight onto the registry, so tags exist without data files.
        registry.bindTag(TagKey.create(registry.key(), Identifier.parse(id)), values);
    }

    /** The gem block on both sides, looked at from the client. */
    static void lookAtGem(TestWorld w)
    {
        // The block is set on both levels so the client's aim and the server's action see the same
        // block.
        w.level.setBlock(POS, GEM_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        w.clientLevel.setBlock(POS, GEM_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        w.aim(POS, Direction.UP);
    }

    @Test
    void useFlipsListTypeAndSneakUseCyclesMode()
    {
        TestWorld w = new TestWorld();
        ItemStack filter = new ItemStack(FILTER_ITEM, 1);
        w.player.setItemInHand(OFF, filter);
        // Use without sneaking flips whitelist to blacklist.
        assertSame(InteractionResult.SUCCESS, filter.getItem().use(w.level, w.player, OFF));
        assertTrue(entry(filter).blacklist());
        assertEquals("Filter type: Blacklist", w.message());

        // Sneaking changes use from flipping the list type to moving the mode from items to
        // fluids.
        w.player.setShiftKeyDown(true);
        filter.getItem().use(w.level, w.player, OFF);
        assertEquals(TransportTypes.FLUIDS.get(), BaseFilterItem.getMode(filter));
        assertEquals("Filter mode: Fluids", w.message());

        w.player.setItemInHand(MAIN, new ItemStack(FILTER_MOD, 1));
        // Another filter in the main hand blocks the off-hand use, and the player is told why.
        assertSame(InteractionResult.FAIL, filter.getItem().use(w.level, w.player, OFF));
        assertEquals("Put away the filter in your main hand first", w.message());
    }

    @Test
    void clicksAddReplaceAndRemoveEntries()
    {
        TestWorld w = new TestWorld();
        var menu = w.player.containerMenu;
        ItemStack filter = new ItemStack(FILTER_ITEM, 1);
        w.player.getInventory().setItem(9, filter);
        // Clicks plain ×5, gem ×2 and plain ×10 onto the filter in turn; the second plain replaces
        // the first instead of adding a duplicate entry.
        for (ItemStack carried : List.of(new ItemStack(PLAIN, 5), new ItemStack(GEM, 2), new ItemStack(PLAIN, 10)))
        {
            menu.setCarried(carried);
            menu.clicked(9, ClickAction.PRIMARY, w.player);
        }
        assertEquals(SoundEvents.BUNDLE_INSERT, lastSound(w));
        // The carried stack keeps all 10, so adding an entry copies the stack and does not consume
        // it.
        assertEquals(10, menu.getCarried().getCount());
        // The replacing plain ends up last, after the gem, and the selection follows it to index
        // 1.
        assertEquals(List.of("filterstest:gem_block 2", "filterstest:plain 10"),
                list(filter).stream().map(s -> s.getItem() + " " + s.getCount()).toList());
        assertEquals(1, entry(filter).selected());
        w.assertRoundTrips(FilterData.CODEC, FilterData.STREAM_CODEC, filter.get(MowLibDataComponents.FILTER_DATA.get()));

        menu.setCarried(ItemStack.EMPTY);
        // A secondary click with nothing carried removes the selected entry, here the plain one.
        menu.clicked(9, ClickAction.SECONDARY, w.player);
        assertEquals(SoundEvents.BUNDLE_REMOVE_ONE, lastSound(w));
        assertEquals(List.of(GEM.get()), list(filter).stream().map(ItemStack::getItem).toList());

        // the filter carried onto a slot's stack
        w.player.getInventory().setItem(9, new ItemStack(FOOD, 1));
        menu.setCarried(filter);
        // Carrying the filter onto a stack appends that item to the carried filter and leaves the
        // slot's stack where it was.
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        assertEquals(FOOD.get(), list(menu.getCarried()).getLast().getItem());
        assertEquals(FOOD.get(), w.player.getInventory().getItem(9).getItem());
    }

    @Test
    void activateKeyFlipsTheHeldFilter()
    {
        TestWorld w = new TestWorld();
        w.hold(MAIN, new ItemStack(FILTER_ITEM, 1));
        // The activate key does the same flip as using the item.
        w.press(InputConstants.KEY_V);
        assertTrue(entry(w.player.getMainHandItem()).blacklist());
        assertEquals("Filter type: Blacklist", w.message());
    }

    @Test
    void blockKeysAddAndRemoveTheLookedAtBlock()
    {
        TestWorld w = new TestWorld();
        lookAtGem(w);
        w.hold(MAIN, new ItemStack(FILTER_ITEM, 1));
        // H adds the item form of the looked-at block, and G removes it.
        w.press(InputConstants.KEY_H);
        ItemStack filter = w.player.getMainHandItem();
        assertEquals(GEM.get(), list(filter).getFirst().getItem());
        assertEquals("Added block.filterstest.gem_block x1", w.message());
        assertEquals(SoundEvents.BUNDLE_INSERT, lastSound(w));

        w.press(InputConstants.KEY_G);
        assertTrue(list(filter).isEmpty());
        assertEquals("Removed block.filterstest.gem_block x1", w.message());
        assertEquals(SoundEvents.BUNDLE_REMOVE_ONE, lastSound(w));
        // Removing a second time changes nothing and reports that the block is not listed.
        w.press(InputConstants.KEY_G);
        assertEquals("block.filterstest.gem_block x1 is not on the list", w.message());
    }

    @Test
    void pageKeyCyclesModeAndSelectPageMovesSelection()
    {
        TestWorld w = new TestWorld();
        w.hold(MAIN, new ItemStack(FILTER_ITEM, 1));
        w.press(InputConstants.KEY_PAGEDOWN);
        assertEquals(TransportTypes.FLUIDS.get(), BaseFilterItem.getMode(w.player.getMainHandItem()));
        // The mode change reaches both the server and client copies of the held stack.
        assertEquals(TransportTypes.FLUIDS.get(), BaseFilterItem.getMode(w.clientPlayer.getMainHandItem()));
        assertEquals("Filter mode: Fluids", w.message());

        ItemStack filter = filter(FILTER_ITEM, false, new ItemStack(PLAIN, 1), new ItemStack(GEM, 1), new ItemStack(FOOD, 1));
        w.player.getInventory().setItem(9, filter);
        // Page 1 of the filter in slot 9 becomes its selected entry.
        ClientPacketDistributor.sendToServer(new SelectPagePayload(9, 1));
        assertEquals(1, entry(filter).selected());
    }

    @Test
    void tagGetterReadsTagsAndFeedsATagFilter()
    {
        TestWorld w = new TestWorld();
        tag(BuiltInRegistries.ITEM, "filterstest:shiny", List.of(GEM.get()));
        tag(BuiltInRegistries.ITEM, "filterstest:bright", List.of(GEM.get(), FOOD.get()));
        tag(BuiltInRegistries.BLOCK, "filterstest:hard", List.of(GEM_BLOCK.get()));
        var menu = w.player.containerMenu;
        ItemStack getter = new ItemStack(TAG_GETTER, 1);
        w.player.getInventory().setItem(9, getter);
        menu.setCarried(new ItemStack(GEM, 1));
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        // A click with a gem reads all of the gem's item tags, in sorted order.
        assertEquals("[filterstest:bright, filterstest:shiny]", TagGetterItem.data(getter).tags().toString());
        assertEquals(SoundEvents.BUNDLE_INSERT, lastSound(w));

        w.player.setItemInHand(MAIN, getter);
        // Use moves the selection from the first tag to the next, here shiny.
        assertSame(InteractionResult.SUCCESS, getter.getItem().use(w.level, w.player, MAIN));
        assertEquals("filterstest:shiny", TagGetterItem.selectedTag(getter).orElseThrow().toString());
        ItemStack tagFilter = filter(FILTER_TAG, false, getter);
        // Only the selected tag counts: food is in bright but not in shiny, so it is refused.
        assertTrue(allows(tagFilter, GEM));
        assertFalse(allows(tagFilter, FOOD));

        lookAtGem(w);
        w.hold(MAIN, getter);
        // Reading the looked-at block replaces the item tags with the block's tags.
        w.press(InputConstants.KEY_H);
        assertEquals("[filterstest:hard]", TagGetterItem.data(getter).tags().toString());
        assertEquals("Read 1 tags", w.message());
        assertTrue(allows(filter(FILTER_TAG, false, getter), GEM));

        w.player.setShiftKeyDown(true);
        // Sneak-use empties the getter completely.
        getter.getItem().use(w.level, w.player, MAIN);
        assertTrue(TagGetterItem.data(getter).isEmpty());
        assertEquals("Tags cleared", w.message());
    }

    @Test
    void heldFilterGoesInAnswersAndComesBackOut()
    {
        TestWorld w = new TestWorld();
        ItemStack restricted = filter(FILTER_RESTRICTED, false, new ItemStack(GEM, 8));
        ItemStack pouch = new ItemStack(POUCH, 1);
        w.player.setItemInHand(MAIN, pouch);
        // The held filter lists gem, food and a restricted filter that caps gems at 8.
        w.player.setItemInHand(OFF, filter(FILTER_ITEM, false, new ItemStack(GEM, 1), new ItemStack(FOOD, 1), restricted));
        assertSame(InteractionResult.SUCCESS, pouch.getItem().use(w.level, w.player, MAIN));
        // Using the pouch moves the off-hand filter into it and empties the off-hand.
        assertTrue(w.player.getOffhandItem().isEmpty());
        assertEquals(FILTER_ITEM.get(), HeldFilters.get(pouch).getItem());
        assertEquals(SoundEvents.BOOK_PAGE_TURN, lastSound(w));

        ItemResource gem = ItemResource.of(GEM);
        assertTrue(HeldFilters.holderAllows(pouch, gem));
        assertFalse(HeldFilters.holderAllows(pouch, ItemResource.of(PLAIN)));
        // The nested restricted filter lowers the pouch's gem limit from 64 to 8.
        assertEquals(8, HeldFilters.holderLimit(pouch, TransportTypes.ITEMS.get(), gem, 64));
        // The summary lists each item the filter names with its stored amount, 0 if absent; the
        // nested restricted filter gets no line.
        assertEquals(List.of(new ResourceStack<>(gem, 3), new ResourceStack<>(ItemResource.of(FOOD), 0)),
                HeldFilters.summary(pouch, new PagedContents(1, 0, List.of(new ResourceStack<>(gem, 3)))));
        // The test expects null when the contents hold plain, which the held filter does not name.
        assertNull(HeldFilters.summary(pouch, new PagedContents(1, 0, List.of(new ResourceStack<>(ItemResource.of(PLAIN), 1)))));

        w.player.setItemInHand(OFF, new ItemStack(FILTER_MOD, 1));
        // The pouch already holds a filter, so a second one is refused and stays in the off-hand.
        assertSame(InteractionResult.FAIL, pouch.getItem().use(w.level, w.player, MAIN));
        assertFalse(w.player.getOffhandItem().isEmpty());

        w.player.setItemInHand(OFF, new ItemStack(TOOL_FILTER, 1));
        // The filter tool in the off-hand takes the held filter out; it lands in slot 1 with its 3
        // entries intact.
        pouch.getItem().use(w.level, w.player, MAIN);
        assertFalse(pouch.has(MowLibDataComponents.HELD_FILTER.get()));
        assertEquals(3, list(w.player.getInventory().getItem(1)).size());
        pouch.getItem().use(w.level, w.player, MAIN);
        assertEquals("There is no filter to remove", w.message());
    }

    @Test
    void blockHolderTakesAndGivesBackItsFilter()
    {
        TestWorld w = new TestWorld();
        w.level.setBlock(POS, BOX.get().defaultBlockState(), Block.UPDATE_ALL);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false);
        BoxEntity box = (BoxEntity) w.level.getBlockEntity(POS);
        w.player.setItemInHand(OFF, filter(FILTER_TAG_MACHINE, false));
        // An empty-handed use of the box with a filter in the off-hand installs that filter in the
        // box.
        assertSame(InteractionResult.SUCCESS, w.level.getBlockState(POS).useWithoutItem(w.level, w.player, hit));
        assertTrue(w.player.getOffhandItem().isEmpty());
        assertEquals(1, box.filterStatus());
        // The empty tag-machine filter refuses the gem for machine use, yet the box still allows
        // gems to be inserted.
        assertFalse(box.machineFilterAllows(new ItemStack(GEM, 1)));
        assertTrue(box.filterAllows(TransportTypes.ITEMS.get(), ItemResource.of(GEM), FilterDirection.INSERT));

        w.player.setItemInHand(OFF, new ItemStack(TOOL_FILTER, 1));
        // The filter tool takes the filter back out into the player's first free slot.
        w.level.getBlockState(POS).useWithoutItem(w.level, w.player, hit);
        assertFalse(box.hasFilter());
        assertEquals(FILTER_TAG_MACHINE.get(), w.player.getInventory().getItem(0).getItem());
        w.level.getBlockState(POS).useWithoutItem(w.level, w.player, hit);
        assertEquals("There is no filter to remove", w.message());
    }
}

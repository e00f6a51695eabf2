package com.ixlevio.mowlib.filters;

import static com.ixlevio.mowlib.filters.FiltersTestMod.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.filter.FilterData;
import com.ixlevio.mowlib.filter.FilterDirection;
import com.ixlevio.mowlib.filter.HeldFilters;
import com.ixlevio.mowlib.filter.ITransportFilter;
import com.ixlevio.mowlib.items.filters.BaseFilterItem;
import com.ixlevio.mowlib.items.filters.TagGetterItem;
import com.ixlevio.mowlib.network.SelectPagePayload;
import com.ixlevio.mowlib.paging.PagedContents;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.registry.MowLibItems;
import com.ixlevio.mowlib.transport.TransportTypes;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import org.junit.jupiter.api.Test;

/** Each filter job run from where the game starts it. */
class FilterJobsTest
{
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND, OFF = InteractionHand.OFF_HAND;

    static ItemStack filter(ItemLike kind, boolean blacklist, ItemStack... list)
    {
        ItemStack filter = new ItemStack(kind);
        filter.set(MowLibDataComponents.FILTER_DATA.get(), FilterData.EMPTY.with(TransportTypes.ITEMS.get().getId(),
                new FilterData.Entry(blacklist, Arrays.stream(list).map(ItemStackTemplate::fromNonEmptyStack).toList())));
        return filter;
    }

    static FilterData.Entry entry(ItemStack filter)
    {
        return BaseFilterItem.getEntry(filter, BaseFilterItem.getMode(filter));
    }

    static List<ItemStack> list(ItemStack filter)
    {
        return entry(filter).list().stream().map(ItemStackTemplate::create).toList();
    }

    static String message(TestWorld world)
    {
        return world.player.getOverlayMessage().getString();
    }

    static SoundEvent lastSound(Level level)
    {
        return level.sounds.getLast().sound();
    }

    static boolean allows(ItemStack filter, ItemLike item)
    {
        return HeldFilters.allows(filter, ItemResource.of(item));
    }

    /** The same stack in the hands of the client's and the server's player. */
    static void hold(TestWorld world, ItemStack stack)
    {
        world.player.setItemInHand(MAIN, stack);
        world.clientPlayer.setItemInHand(MAIN, stack.copy());
    }

    /** A key pressed with no screen open, then the client tick that handles it. */
    static void press(int key)
    {
        Minecraft.getInstance().keyPress(new KeyEvent(key, 0, 0));
        Minecraft.getInstance().tick();
    }

    /** The block on both sides, looked at from the client. */
    static void lookAt(TestWorld world, BlockPos pos, Block block)
    {
        world.level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        world.clientLevel.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    @Test
    void useFlipsListTypeAndSneakUseCyclesMode()
    {
        TestWorld world = new TestWorld();
        ItemStack filter = new ItemStack(MowLibItems.FILTER_ITEM.get());
        world.player.setItemInHand(OFF, filter);
        assertSame(InteractionResult.SUCCESS, filter.getItem().use(world.level, world.player, OFF));
        assertTrue(entry(filter).blacklist());
        assertEquals("Filter type: Blacklist", message(world));

        world.player.setShiftKeyDown(true);
        filter.getItem().use(world.level, world.player, OFF);
        assertEquals(TransportTypes.FLUIDS.get(), BaseFilterItem.getMode(filter));
        assertEquals("Filter mode: Fluids", message(world));

        world.player.setItemInHand(MAIN, new ItemStack(MowLibItems.FILTER_MOD.get()));
        assertSame(InteractionResult.FAIL, filter.getItem().use(world.level, world.player, OFF));
        assertEquals("Put away the filter in your main hand first", message(world));
        assertEquals(TransportTypes.FLUIDS.get(), BaseFilterItem.getMode(filter));
    }

    @Test
    void clicksAddReplaceAndRemoveEntries()
    {
        TestWorld world = new TestWorld();
        var menu = world.player.containerMenu;
        ItemStack filter = new ItemStack(MowLibItems.FILTER_ITEM.get());
        world.player.getInventory().setItem(9, filter);
        menu.setCarried(new ItemStack(PLAIN.get(), 5));
        menu.clicked(9, ClickAction.PRIMARY, world.player);
        menu.setCarried(new ItemStack(GEM.get(), 2));
        menu.clicked(9, ClickAction.PRIMARY, world.player);
        assertEquals(SoundEvents.BUNDLE_INSERT, lastSound(world.level));
        menu.setCarried(new ItemStack(PLAIN.get(), 10));
        menu.clicked(9, ClickAction.PRIMARY, world.player);
        assertEquals(10, menu.getCarried().getCount());
        assertEquals(List.of("filterstest:gem_block 2", "filterstest:plain 10"),
                list(filter).stream().map(s -> s.getItem() + " " + s.getCount()).toList());
        assertEquals(1, entry(filter).selected());

        menu.setCarried(ItemStack.EMPTY);
        menu.clicked(9, ClickAction.SECONDARY, world.player);
        assertEquals(SoundEvents.BUNDLE_REMOVE_ONE, lastSound(world.level));
        assertEquals(GEM.get(), list(filter).getFirst().getItem());
        assertEquals(1, list(filter).size());

        // carried filter onto a slot's stack
        world.player.getInventory().setItem(9, new ItemStack(FOOD.get()));
        menu.setCarried(filter);
        menu.clicked(9, ClickAction.PRIMARY, world.player);
        assertEquals(FOOD.get(), list(menu.getCarried()).getLast().getItem());
        assertEquals(FOOD.get(), world.player.getInventory().getItem(9).getItem());
    }

    @Test
    void activateKeyFlipsTheHeldFilter()
    {
        TestWorld world = new TestWorld();
        hold(world, new ItemStack(MowLibItems.FILTER_ITEM.get()));
        press(InputConstants.KEY_V);
        assertTrue(entry(world.player.getMainHandItem()).blacklist());
        assertEquals("Filter type: Blacklist", message(world));
    }

    @Test
    void blockKeysAddAndRemoveTheLookedAtBlock()
    {
        TestWorld world = new TestWorld();
        lookAt(world, new BlockPos(1, 1, 0), GEM_BLOCK.get());
        hold(world, new ItemStack(MowLibItems.FILTER_ITEM.get()));
        press(InputConstants.KEY_H);
        ItemStack filter = world.player.getMainHandItem();
        assertEquals(GEM.get(), list(filter).getFirst().getItem());
        assertEquals("Added block.filterstest.gem_block x1", message(world));
        assertEquals(SoundEvents.BUNDLE_INSERT, lastSound(world.level));

        press(InputConstants.KEY_G);
        assertTrue(list(filter).isEmpty());
        assertEquals("Removed block.filterstest.gem_block x1", message(world));
        assertEquals(SoundEvents.BUNDLE_REMOVE_ONE, lastSound(world.level));
        press(InputConstants.KEY_G);
        assertEquals("block.filterstest.gem_block x1 is not on the list", message(world));
    }

    @Test
    void pageKeyCyclesModeAndSelectPageMovesSelection()
    {
        TestWorld world = new TestWorld();
        hold(world, new ItemStack(MowLibItems.FILTER_ITEM.get()));
        press(InputConstants.KEY_PAGEDOWN);
        assertEquals(TransportTypes.FLUIDS.get(), BaseFilterItem.getMode(world.player.getMainHandItem()));
        assertEquals(TransportTypes.FLUIDS.get(), BaseFilterItem.getMode(world.clientPlayer.getMainHandItem()));
        assertEquals("Filter mode: Fluids", message(world));

        ItemStack filter = filter(MowLibItems.FILTER_ITEM.get(), false, new ItemStack(PLAIN.get()), new ItemStack(GEM.get()), new ItemStack(FOOD.get()));
        world.player.getInventory().setItem(9, filter);
        ClientPacketDistributor.sendToServer(new SelectPagePayload(9, 1));
        assertEquals(1, entry(filter).selected());
    }

    @Test
    void tagGetterReadsTagsAndFeedsATagFilter()
    {
        TestWorld world = new TestWorld();
        BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, Identifier.parse("filterstest:shiny")), List.of(GEM.get()));
        BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, Identifier.parse("filterstest:bright")), List.of(GEM.get(), FOOD.get()));
        BuiltInRegistries.BLOCK.bindTag(TagKey.create(Registries.BLOCK, Identifier.parse("filterstest:hard")), List.of(GEM_BLOCK.get()));
        var menu = world.player.containerMenu;
        ItemStack getter = new ItemStack(MowLibItems.TAG_GETTER.get());
        world.player.getInventory().setItem(9, getter);
        menu.setCarried(new ItemStack(GEM.get()));
        menu.clicked(9, ClickAction.PRIMARY, world.player);
        assertEquals(List.of("filterstest:bright", "filterstest:shiny"), TagGetterItem.data(getter).tags().stream().map(Identifier::toString).toList());
        assertEquals(SoundEvents.BUNDLE_INSERT, lastSound(world.level));

        world.player.setItemInHand(MAIN, getter);
        assertSame(InteractionResult.SUCCESS, getter.getItem().use(world.level, world.player, MAIN));
        assertEquals("filterstest:shiny", TagGetterItem.selectedTag(getter).orElseThrow().toString());
        ItemStack tagFilter = filter(MowLibItems.FILTER_TAG.get(), false, getter);
        assertTrue(allows(tagFilter, GEM.get()));
        assertFalse(allows(tagFilter, FOOD.get()));

        lookAt(world, new BlockPos(1, 1, 0), GEM_BLOCK.get());
        hold(world, getter);
        press(InputConstants.KEY_H);
        assertEquals(List.of(Identifier.parse("filterstest:hard")), TagGetterItem.data(getter).tags());
        assertEquals("Read 1 tags", message(world));

        world.player.setShiftKeyDown(true);
        getter.getItem().use(world.level, world.player, MAIN);
        assertTrue(TagGetterItem.data(getter).isEmpty());
        assertEquals("Tags cleared", message(world));
    }

    @Test
    void heldFilterGoesInAnsweresAndComesBackOut()
    {
        TestWorld world = new TestWorld();
        ItemStack restricted = filter(MowLibItems.FILTER_RESTRICTED.get(), false, new ItemStack(GEM.get(), 8));
        ItemStack pouch = new ItemStack(POUCH.get());
        world.player.setItemInHand(MAIN, pouch);
        world.player.setItemInHand(OFF, filter(MowLibItems.FILTER_ITEM.get(), false, new ItemStack(GEM.get()), restricted));
        assertSame(InteractionResult.SUCCESS, pouch.getItem().use(world.level, world.player, MAIN));
        assertTrue(world.player.getOffhandItem().isEmpty());
        assertEquals(MowLibItems.FILTER_ITEM.get(), HeldFilters.get(pouch).getItem());
        assertEquals(SoundEvents.BOOK_PAGE_TURN, lastSound(world.level));

        assertTrue(HeldFilters.holderAllows(pouch, ItemResource.of(GEM.get())));
        assertFalse(HeldFilters.holderAllows(pouch, ItemResource.of(PLAIN.get())));
        assertEquals(8, HeldFilters.holderLimit(pouch, TransportTypes.ITEMS.get(), ItemResource.of(GEM.get()), 64));
        var gems = new ResourceStack<>(ItemResource.of(GEM.get()), 3);
        assertEquals(List.of(gems), HeldFilters.summary(pouch, new PagedContents(1, 0, List.of(gems))));
        assertNull(HeldFilters.summary(pouch, new PagedContents(1, 0, List.of(new ResourceStack<>(ItemResource.of(PLAIN.get()), 1)))));

        world.player.setItemInHand(OFF, new ItemStack(MowLibItems.FILTER_MOD.get()));
        assertSame(InteractionResult.FAIL, pouch.getItem().use(world.level, world.player, MAIN));
        assertFalse(world.player.getOffhandItem().isEmpty());

        world.player.setItemInHand(OFF, new ItemStack(MowLibItems.TOOL_FILTER.get()));
        pouch.getItem().use(world.level, world.player, MAIN);
        assertFalse(pouch.has(MowLibDataComponents.HELD_FILTER.get()));
        assertEquals(2, list(world.player.getInventory().getItem(1)).size());
        pouch.getItem().use(world.level, world.player, MAIN);
        assertEquals("There is no filter to remove", message(world));
    }

    @Test
    void blockHolderTakesAndGivesBackItsFilter()
    {
        TestWorld world = new TestWorld();
        BlockPos pos = new BlockPos(1, 1, 0);
        world.level.setBlock(pos, BOX.get().defaultBlockState(), Block.UPDATE_ALL);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        BoxEntity box = (BoxEntity) world.level.getBlockEntity(pos);
        world.player.setItemInHand(OFF, filter(MowLibItems.FILTER_TAG_MACHINE.get(), false));
        assertSame(InteractionResult.SUCCESS, world.level.getBlockState(pos).useWithoutItem(world.level, world.player, hit));
        assertTrue(world.player.getOffhandItem().isEmpty());
        assertEquals(1, box.filterStatus());
        assertFalse(box.machineFilterAllows(new ItemStack(GEM.get())));
        assertTrue(box.filterAllows(TransportTypes.ITEMS.get(), ItemResource.of(GEM.get()), FilterDirection.INSERT));

        world.player.setItemInHand(OFF, new ItemStack(MowLibItems.TOOL_FILTER.get()));
        world.level.getBlockState(pos).useWithoutItem(world.level, world.player, hit);
        assertFalse(box.hasFilter());
        assertEquals(MowLibItems.FILTER_TAG_MACHINE.get(), world.player.getInventory().getItem(0).getItem());
        world.level.getBlockState(pos).useWithoutItem(world.level, world.player, hit);
        assertEquals("There is no filter to remove", message(world));
    }
}

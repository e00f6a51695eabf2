/*
 * Drives each library key from a client key press to its effect on the server's world and stacks,
 * using a TestWorld that holds a client and a server level and player side by side. Each test
 * places crates with crate(), puts items in hand with w.hold, aims with w.aim and presses a key: V
 * activates, G places, H picks up and Page Down pages. It then checks server blocks, stacks,
 * sounds and messages, and sometimes the client's copies. screenOverSlot opens a one-slot
 * container screen, so that the same keys act on a hovered slot instead of on the world.
 */
package com.ixlevio.mowlib.keys;

import static com.ixlevio.mowlib.keys.KeysTestMod.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.client.ItemPickerScreen;
import com.ixlevio.mowlib.filter.TagGetterData;
import com.ixlevio.mowlib.items.filters.BaseFilterItem;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.registry.MowLibItems;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Each key from its press on the client, through its payload, to the server's world and stacks. */
class KeysTest
{
    /**
     * NEXT is Page Down. Its page step is +1, as the crate's page of 10 + 1 = 11 shows.
     */
    static final int V = InputConstants.KEY_V, G = InputConstants.KEY_G, H = InputConstants.KEY_H, NEXT = InputConstants.KEY_PAGEDOWN;
    final Minecraft mc = Minecraft.getInstance();
    final TestWorld w = new TestWorld();
    /**
     * at lies two blocks east of the player's start at x 0.5, within reach.
     * keysOutOfReachLeaveWorldAsItWas uses x 7 for a block out of reach.
     */
    final BlockPos at = new BlockPos(2, 64, 0);

    KeysTest()
    {
        w.player.snapTo(0.5, 64, 0.5);
        // The tag bound here is the one the tag getter is expected to read from a crate.
        BuiltInRegistries.BLOCK.bindTag(TagKey.create(Registries.BLOCK, Identifier.parse("keystest:crates")), List.of(CRATE.get()));
    }

    Crate crate(BlockPos pos)
    {
        // Setting the crate on both levels lets the client's aim and the server's checks see the
        // same block. Flag 3 both updates neighbours and notifies clients.
        for (Level level : List.<Level>of(w.clientLevel, w.level)) level.setBlock(pos, CRATE.get().defaultBlockState(), 3);
        // Only the server's block entity is returned, since the assertions read server state.
        return (Crate) w.level.getBlockEntity(pos);
    }

    boolean heard(SoundEvent sound) { return w.level.sounds.stream().anyMatch(s -> s.sound() == sound); }

    static ItemStack getter()
    {
        ItemStack getter = new ItemStack(MowLibItems.TAG_GETTER.get());
        // The getter starts with an empty first field, the three tags a, b and c, and selected
        // index 0.
        getter.set(MowLibDataComponents.TAG_GETTER.get(), new TagGetterData(Optional.empty(),
                List.of(Identifier.parse("keystest:a"), Identifier.parse("keystest:b"), Identifier.parse("keystest:c")), 0));
        return getter;
    }

    /**
     * Assumes the stack carries TAG_GETTER data; without it, get returns null and this throws.
     */
    static int page(ItemStack getter) { return getter.get(MowLibDataComponents.TAG_GETTER.get()).selectedIndex(); }

    /** A one-slot menu (inventory slot 5 at 8,8) open on both sides; on the client in a screen, hovered. */
    AbstractContainerScreen<?> screenOverSlot(ItemStack stack)
    {
        for (Player player : List.<Player>of(w.clientPlayer, w.player))
        {
            // The server player gets the caller's own stack so that assertions on it see
            // server-side changes. The client gets a copy, so the two sides can be told apart.
            player.getInventory().setItem(5, player == w.player ? stack : stack.copy());
            // The anonymous menu uses container id 1 and has a single slot over inventory index 5
            // at 8,8.
            player.containerMenu = new AbstractContainerMenu(1) {{ addSlot(new Slot(player.getInventory(), 5, 8, 8)); }};
        }
        var screen = new AbstractContainerScreen<>(w.clientPlayer.containerMenu, w.clientPlayer.getInventory(), Component.empty());
        mc.setScreen(screen);
        // The pointer is placed four pixels into the slot at 8,8, offset by 125 and 37, which the
        // test takes as the screen's left and top edges, so that the slot counts as hovered.
        screen.extractRenderState(TestWorld.gui(), 125 + 8 + 4, 37 + 8 + 4, 0);
        return screen;
    }

    @Test
    void activateInScreenActsOnHoveredSlot()
    {
        ItemStack filter = new ItemStack(MowLibItems.FILTER_ITEM.get());
        screenOverSlot(filter);
        mc.keyPress(new KeyEvent(V, 0, 0));
        // Only the server stack becomes blacklisted, while the client's copy stays unchanged, so
        // the key's effect is applied on the server side.
        assertTrue(BaseFilterItem.isBlacklisted(filter));
        assertFalse(BaseFilterItem.isBlacklisted(w.clientPlayer.getInventory().getItem(5)));
    }

    @Test
    void activateInWorldTriesClientActivationsThenTogglesOnServer()
    {
        w.hold(InteractionHand.MAIN_HAND, new ItemStack(MowLibItems.FILTER_BASE.get()));
        ItemStack tool = w.hold(InteractionHand.OFF_HAND, new ItemStack(LINK_TOOL.get()));
        // With the filter base in the main hand, V opens the item picker rather than toggling the
        // tool in the off hand.
        w.press(V);
        assertInstanceOf(ItemPickerScreen.class, mc.screen);
        assertFalse(tool.has(MowLibDataComponents.ACTIVATED.get()));

        // Closing the screen and emptying the main hand lets the next press reach the tool's
        // toggle on the server.
        mc.setScreen(null);
        w.hold(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        w.press(V);
        assertTrue(IActivatable.isActive(tool));
        assertTrue(heard(SoundEvents.BEACON_ACTIVATE));
        assertTrue(w.message().contains("receive mode"), w.message());
        w.press(V);
        // The second press stores FALSE in the component instead of removing it.
        assertEquals(Boolean.FALSE, tool.get(MowLibDataComponents.ACTIVATED.get()));
        assertTrue(heard(SoundEvents.BEACON_DEACTIVATE));
        assertTrue(w.message().contains("send mode"));
    }

    @Test
    void placeKeyPlacesHeldBlockOnAimedFaceUnlessAToolClaimsIt()
    {
        crate(at);
        ItemStack crates = w.hold(InteractionHand.MAIN_HAND, new ItemStack(CRATE_ITEM.get(), 3));
        w.aim(at, Direction.UP);
        w.press(G);
        assertInstanceOf(Crate.class, w.level.getBlockEntity(at.above()));
        // Placing one crate from the stack of 3 leaves 2.
        assertEquals(2, crates.getCount());
        assertEquals(InteractionHand.MAIN_HAND, w.player.swingingArm);

        ItemStack filter = w.hold(InteractionHand.MAIN_HAND, new ItemStack(MowLibItems.FILTER_ITEM.get()));
        // The filter in the main hand claims G. Nothing is placed north of the crate, the off-hand
        // stack stays at 2, and the crate entry just added is gone from the filter's current mode
        // list.
        w.hold(InteractionHand.OFF_HAND, crates);
        ((BaseFilterItem) filter.getItem()).addToList(filter, new ItemStack(CRATE_ITEM.get()));
        w.aim(at, Direction.NORTH);
        w.press(G);
        assertTrue(w.level.getBlockState(at.relative(Direction.NORTH)).isAir());
        assertTrue(BaseFilterItem.getEntry(filter, BaseFilterItem.getMode(filter)).list().isEmpty());
        assertEquals(2, crates.getCount());
    }

    @Test
    void pickupKeyTurnsBlockIntoItemUnlessAToolClaimsIt()
    {
        Crate crate = crate(at);
        w.aim(at, Direction.UP);
        w.press(H);
        assertTrue(w.level.getBlockState(at).isAir());
        assertTrue(crate.pickedUp);
        assertTrue(w.player.swinging);
        assertEquals(CRATE_ITEM.get(), w.player.getMainHandItem().getItem());
        // The sound heard is the crate block's own break sound.
        assertTrue(w.level.sounds.stream().anyMatch(s -> s.sound() == CRATE.get().defaultBlockState().getSoundType().getBreakSound()));

        crate(at);
        ItemStack base = w.hold(InteractionHand.MAIN_HAND, new ItemStack(MowLibItems.FILTER_BASE.get()));
        w.press(H);
        assertTrue(w.level.getBlockState(at).isAir());
        assertSame(base, w.player.getMainHandItem());
        // The filter base stays in hand, so the picked-up crate goes to inventory slot 1 instead.
        assertEquals(CRATE_ITEM.get(), w.player.getInventory().getItem(1).getItem());

        crate(at);
        ItemStack getter = w.hold(InteractionHand.MAIN_HAND, new ItemStack(MowLibItems.TAG_GETTER.get()));
        w.press(H);
        assertInstanceOf(Crate.class, w.level.getBlockEntity(at));
        // The tag getter claims H: the crate stays, and the getter records the tag bound in the
        // constructor.
        assertEquals(List.of(Identifier.parse("keystest:crates")), getter.get(MowLibDataComponents.TAG_GETTER.get()).tags());
    }

    @Test
    void pageKeysInWorldGoToKeyToolThenBlockThenHeldItem()
    {
        Crate crate = crate(at);
        w.aim(at, Direction.UP);
        w.hold(InteractionHand.MAIN_HAND, new ItemStack(PAGE_TOOL.get()));
        w.press(NEXT);
        // The page tool claims the key at a crate, so page becomes 10 + 1.
        assertEquals(11, crate.page);

        crate.page = 0;
        ItemStack getter = w.hold(InteractionHand.MAIN_HAND, getter());
        w.press(NEXT);
        assertEquals(1, crate.page);
        assertTrue(heard(SoundEvents.BOOK_PAGE_TURN));
        // With the getter held and a crate aimed at, the crate pages from 0 to 1 and the getter's
        // index stays 0.
        assertEquals(0, page(getter));

        // With no hit result there is no aimed block, so the page key goes to the held getter.
        mc.hitResult = null;
        w.press(NEXT);
        assertEquals(1, page(getter));
        assertEquals(1, page(w.clientPlayer.getMainHandItem()));
        mc.tick();
        // After a client tick, the overlay shows the tag at index 1.
        assertEquals("Tag: #keystest:b", mc.gui.getOverlayMessage().getString());
    }

    @Test
    void pageKeysAndWheelInScreenSelectHoveredPage()
    {
        ItemStack getter = getter();
        screenOverSlot(getter);
        mc.keyPress(new KeyEvent(NEXT, 0, 0));
        assertEquals(1, page(getter));
        mc.mouseScrolled(0, 0, 0, -1);
        // Scrolling by -1 steps forward as well, from 1 to 2, and the client's copy follows.
        assertEquals(2, page(getter));
        assertEquals(2, page(w.clientPlayer.getInventory().getItem(5)));

        // With two getters in the stack, the page key leaves the index at 2.
        getter.setCount(2);
        screenOverSlot(getter);
        mc.keyPress(new KeyEvent(NEXT, 0, 0));
        assertEquals(2, page(getter));
        assertEquals(2, page(w.clientPlayer.getInventory().getItem(5)));
    }

    @Test
    void keysOutOfReachLeaveWorldAsItWas()
    {
        BlockPos far = new BlockPos(7, 64, 0);
        Crate crate = crate(far);
        w.aim(far, Direction.UP);
        ItemStack crates = w.hold(InteractionHand.MAIN_HAND, new ItemStack(CRATE_ITEM.get(), 3));
        // Every key pressed at the far crate leaves blocks, stacks, pages and the swing state
        // untouched.
        w.press(G);
        w.press(H);
        w.press(NEXT);
        ItemStack tool = w.hold(InteractionHand.MAIN_HAND, new ItemStack(PAGE_TOOL.get()));
        w.press(NEXT);
        ItemStack getter = w.hold(InteractionHand.MAIN_HAND, new ItemStack(MowLibItems.TAG_GETTER.get()));
        w.press(H);
        assertTrue(w.level.getBlockState(far.above()).isAir());
        assertEquals(3, crates.getCount());
        assertSame(crate, w.level.getBlockEntity(far));
        assertEquals(0, crate.page);
        assertFalse(getter.has(MowLibDataComponents.TAG_GETTER.get()));
        assertFalse(w.player.swinging);

        w.hold(InteractionHand.MAIN_HAND, tool);
        // Out of reach, activation at the block does not happen, so V toggles the tool itself. At
        // the near crate, activateAtBlock sets page 20 and the tool stays active.
        w.press(V);
        assertEquals(0, crate.page);
        assertTrue(IActivatable.isActive(tool));
        Crate near = crate(at);
        w.aim(at, Direction.UP);
        w.press(V);
        assertEquals(20, near.page);
        assertTrue(IActivatable.isActive(tool));
    }

    @Test
    void blocksThePlayerMayNotTouchStay()
    {
        // The player stands at the world's edge, next to a block at x 29999984 that the player may
        // not touch.
        w.player.snapTo(29999983.5, 64, 0.5);
        BlockPos border = new BlockPos(29999984, 64, 0);
        Crate outside = crate(border);
        w.aim(border, Direction.UP);
        w.press(H);
        w.hold(InteractionHand.MAIN_HAND, new ItemStack(PAGE_TOOL.get()));
        w.press(NEXT);
        w.hold(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        w.press(NEXT);
        assertSame(outside, w.level.getBlockEntity(border));
        assertEquals(0, outside.page);

        BlockPos inside = border.offset(-2, 0, 0);
        Crate locked = crate(inside);
        // A locked crate refuses pickup through canPickUp.
        locked.locked = true;
        w.aim(inside, Direction.UP);
        w.press(H);
        assertSame(locked, w.level.getBlockEntity(inside));
        // Nothing was picked up, so the main hand stays empty.
        assertTrue(w.player.getMainHandItem().isEmpty());
    }
}

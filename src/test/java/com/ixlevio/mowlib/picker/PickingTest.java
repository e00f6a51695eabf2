/*
 * Tests the picker round trip in one TestWorld. Using a stack of work-card bases on the server
 * opens an ItemPickerScreen on the client. Rendering that screen draws the group's choices, and
 * clicking one sends a Pick that trades a single base for the chosen card and plays one sound. The
 * second test sends Pick payloads straight to the server and checks that a wrong group, an unknown
 * group, an item outside any group, or a hand without the base leaves the inventory and the sounds
 * untouched.
 */
package com.ixlevio.mowlib.picker;

import static com.ixlevio.mowlib.MowLibReferences.id;
import static com.ixlevio.mowlib.registry.MowLibItems.FILTER_BASE;
import static com.ixlevio.mowlib.registry.MowLibItems.WORKCARD_AREA;
import static com.ixlevio.mowlib.registry.MowLibItems.WORKCARD_BASE;
import static com.ixlevio.mowlib.registry.MowLibItems.WORKCARD_LOCATIONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.client.ItemPickerScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.Test;

/** The blank base opens its group's picker on the client, and a pick trades it for the chosen item. */
class PickingTest
{
    /**
     * Keeps only the non-empty stacks of the main inventory list. The off hand is not part of that
     * list, so in the first test the remaining base is absent and the one entry is the picked
     * card.
     */
    private static List<ItemStack> held(TestWorld world)
    {
        return world.player.getInventory().items.stream().filter(stack -> !stack.isEmpty()).toList();
    }

    @Test
    void usingTheBaseOpensItsPickerAndAPickTradesIt()
    {
        TestWorld world = new TestWorld();
        // Two bases, so that a count of 1 afterwards shows exactly one was used up by the pick.
        world.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(WORKCARD_BASE.get(), 2));

        // Server use -> Open payload -> the opener MowLibClient set: the picker screen of the work cards.
        assertEquals(InteractionResult.SUCCESS, WORKCARD_BASE.get().use(world.level, world.player, InteractionHand.OFF_HAND));
        // The use call alone has already opened the screen on the client, so the payload's trip to
        // the client completes inside that call.
        Screen screen = assertInstanceOf(ItemPickerScreen.class, Minecraft.getInstance().screen);
        GuiGraphicsExtractor graphics = TestWorld.gui();
        // Rendering records every draw in graphics, and the items drawn are the choices in order:
        // area, then locations.
        screen.extractRenderState(graphics, -1, -1, 0);
        assertEquals(List.of(WORKCARD_AREA.get(), WORKCARD_LOCATIONS.get()), TestWorld.items(graphics));

        // Clicking a choice sends the Pick for the off hand.
        GuiGraphicsExtractor.Item locations = graphics.drawn(GuiGraphicsExtractor.Item.class).get(1);
        // Button 0 at 8 pixels into the drawn icon lands on the middle of a standard 16 by 16 item
        // icon.
        assertTrue(screen.mouseClicked(new MouseButtonEvent(locations.x() + 8, locations.y() + 8, 0), false));
        assertNull(Minecraft.getInstance().screen);
        assertEquals(1, world.player.getOffhandItem().getCount());
        assertEquals(List.of(WORKCARD_LOCATIONS.get()), held(world).stream().map(ItemStack::getItem).toList());
        // The server level records the one page-turn sound of the trade, and nothing else.
        assertEquals(List.of(SoundEvents.BOOK_PAGE_TURN), world.level.sounds.stream().map(Level.Sound::sound).toList());
    }

    @Test
    void picksOutsideTheGroupOfAnUnknownGroupOrWithoutTheBaseChangeNothing()
    {
        TestWorld world = new TestWorld();
        // A single filter base in the main hand, which every pick below must fail to use.
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FILTER_BASE.get()));
        // In order: a choice from the other group, a filter-group pick of an item that belongs to
        // no group, an unknown group id, a valid pick with the boolean set so it points at a hand
        // without the base, and a work-card pick while a filter base is held.
        for (ItemPicker.Pick pick : List.of(
                new ItemPicker.Pick(ItemPicker.FILTERS.id(), false, id("workcard_area")),
                new ItemPicker.Pick(ItemPicker.FILTERS.id(), false, id("tag_getter")),
                new ItemPicker.Pick(Identifier.fromNamespaceAndPath("pickertest", "none"), false, id("filter_item")),
                new ItemPicker.Pick(ItemPicker.FILTERS.id(), true, id("filter_item")),
                new ItemPicker.Pick(ItemPicker.WORK_CARDS.id(), false, id("workcard_area"))))
            ClientPacketDistributor.sendToServer(pick);

        // The base stays, nothing is added, and the count stays at 1.
        assertEquals(List.of(FILTER_BASE.get()), held(world).stream().map(ItemStack::getItem).toList());
        assertEquals(1, world.player.getMainHandItem().getCount());
        assertTrue(world.level.sounds.isEmpty());
    }
}

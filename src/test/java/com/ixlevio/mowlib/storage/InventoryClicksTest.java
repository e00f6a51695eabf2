/*
 * Tests that click the test mod's sieve in the player's InventoryMenu, both with the sieve carried
 * onto a slot and with a stack carried onto the sieve. The menu is an anonymous subclass whose
 * `slotsChanged` only counts calls, so `synced` shows how many times the click reported a
 * container change. `click` sets the open menu, the slot contents and the carried stack, then
 * performs the click.
 */
package com.ixlevio.mowlib.storage;

import static com.ixlevio.mowlib.storage.StorageTestMod.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The sieve, an IInventoryUsable item, clicked in the player's open menu. */
class InventoryClicksTest
{
	private final TestWorld world = new TestWorld();
	private final Inventory inventory = world.player.getInventory();
	/**
	 * Counts `slotsChanged` calls. It stays 0 for clicks that change nothing.
	 */
	private int synced;
	private final InventoryMenu menu = new InventoryMenu(inventory, true, world.player)
	{
		@Override
		public void slotsChanged(Container container)
		{
			synced++;
		}
	};

	private void click(int slot, ClickAction action, ItemStack inSlot, ItemStack carried)
	{
		world.player.containerMenu = menu;
		inventory.setItem(slot, inSlot);
		menu.setCarried(carried);
		menu.clicked(slot, action, world.player);
	}

	@Test
	void usableItemStackedOnASlot()
	{
		// The sieve turns one of the 3 grain into a pebble. The slot keeps 2, the pebble goes to
		// the first free inventory slot (0), and the sieve stays on the cursor.
		click(9, ClickAction.PRIMARY, grain(3), new ItemStack(SIEVE.get()));
		assertEquals(2, inventory.getItem(9).getCount());
		assertTrue(inventory.getItem(0).is(PEBBLE.get()));
		assertTrue(menu.getCarried().is(SIEVE.get()));
		assertEquals(1, synced);
		assertEquals(SoundEvents.BUNDLE_INSERT, world.level.sounds.getLast().sound());
	}

	@Test
	void stackOnTheUsableItem()
	{
		click(9, ClickAction.SECONDARY, new ItemStack(SIEVE.get()), grain(1));
		assertTrue(menu.getCarried().is(PEBBLE.get()));
		assertTrue(inventory.getItem(9).is(SIEVE.get()));
		assertEquals(1, synced);
	}

	@Test
	void declinedClicksLeaveBothStacks()
	{
		// The sieve refuses pebbles, so both stacks stay put and the fail sound plays.
		click(9, ClickAction.PRIMARY, new ItemStack(SIEVE.get()), new ItemStack(PEBBLE.get(), 2));
		assertTrue(inventory.getItem(9).is(SIEVE.get()));
		assertEquals(2, menu.getCarried().getCount());
		assertEquals(SoundEvents.BUNDLE_INSERT_FAIL, world.level.sounds.getLast().sound());

		// A carried stack of two sieves changes nothing, and no container change is reported
		// across either click.
		click(9, ClickAction.PRIMARY, grain(3), new ItemStack(SIEVE.get(), 2));
		assertEquals(3, inventory.getItem(9).getCount());
		assertEquals(2, menu.getCarried().getCount());
		assertEquals(0, synced);
	}
}

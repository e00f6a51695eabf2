/*
 * Tests for StorageInteractions helpers against a placed bulk storage's item handler. The helpers
 * move grain between that handler and the player's hands, inventory, cursor, menu slots, a fluid
 * tank and another handler. BAG and CAN items keep their contents in the AMOUNT component, read
 * through the test mod's `Can` handler. `holding` and `amountIn` build and read that component.
 * The item transport type supplies the item handlers used for held and carried containers.
 */
package com.ixlevio.mowlib.storage;

import static com.ixlevio.mowlib.storage.StorageTestMod.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.transport.ItemTransportType;
import com.ixlevio.mowlib.transport.TransportTypes;

import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** StorageInteractions between a player, held and carried containers, menu slots and handlers. */
class StorageInteractionsTest
{
	private final TestWorld world = new TestWorld();
	/**
	 * `place` also binds the BULKABLE tag, so grain is accepted.
	 */
	private final CBBulkItemHandler items = place(world).getItems();
	private final ItemTransportType type = TransportTypes.ITEMS.get();

	/**
	 * Builds `count` containers that all share one AMOUNT value, which `Can` reads as their
	 * contents.
	 */
	private static ItemStack holding(Item item, int amount, int count)
	{
		ItemStack stack = new ItemStack(item, count);
		stack.set(AMOUNT.get(), amount);
		return stack;
	}

	private int amountIn(ItemStack stack)
	{
		// A missing component reads as 0, as `Can.getAmountFrom` does.
		return stack.getOrDefault(AMOUNT.get(), 0);
	}

	@Test
	void insertExtractTakeAndGive()
	{
		world.player.setItemInHand(InteractionHand.MAIN_HAND, grain(40));
		assertEquals(40, StorageInteractions.insertHeld(world.player, InteractionHand.MAIN_HAND, items));
		assertTrue(world.player.getMainHandItem().isEmpty());
		// With the last argument true, this reports what would fit, 256 - 40 = 216, without
		// inserting anything. The stored amount stays 40.
		assertEquals(CAPACITY - 40, StorageInteractions.insertStack(items, grain(CAPACITY), true));
		assertEquals(40, items.getAmountAsLong(0));

		// 40 - 30 leaves 10. The sneaking take moves all 10 into slot 0, and a further extract
		// finds nothing.
		assertEquals(30, StorageInteractions.extractStack(items, 30).getCount());
		world.player.setShiftKeyDown(true);
		assertEquals(10, StorageInteractions.takeToPlayer(world.player, items).getCount());
		assertEquals(10, world.player.getInventory().getItem(0).getCount());
		assertTrue(StorageInteractions.extractStack(items, 64).isEmpty());
	}

	@Test
	void giveToPlayerDropsTheOverflowAtThePlayer()
	{
		// Every main inventory slot is full of pebbles except slot 7, which has 60 grain. Of the
		// 10 given, 4 top it up to 64 and 6 drop as an entity at the player's x and z.
		for (int i = 0; i < 36; i++) world.player.getInventory().setItem(i, new ItemStack(PEBBLE.get(), 64));
		world.player.getInventory().setItem(7, grain(60));
		world.player.snapTo(3, 70, 5);
		StorageInteractions.giveToPlayer(world.player, grain(10));
		assertEquals(64, world.player.getInventory().getItem(7).getCount());
		ItemEntity dropped = (ItemEntity) world.level.getAllEntities().getLast();
		assertEquals(6, dropped.getItem().getCount());
		assertEquals(3, dropped.getX());
		assertEquals(5, dropped.getZ());
	}

	@Test
	void heldAndCarriedContainersThroughATransportType()
	{
		world.player.setItemInHand(InteractionHand.OFF_HAND, holding(BAG.get(), 50, 1));
		// The offhand bag with 50 gives 30 to the storage, leaving 20. Taking 25 back brings it to
		// 45 and leaves 5 stored. The empty main hand moves nothing.
		assertEquals(30, StorageInteractions.fillFromHeld(world.player, InteractionHand.OFF_HAND, type, items, 30));
		assertEquals(20, amountIn(world.player.getOffhandItem()));
		assertEquals(25, StorageInteractions.emptyIntoHeld(world.player, InteractionHand.OFF_HAND, type, items, 25));
		assertEquals(45, amountIn(world.player.getOffhandItem()));
		assertEquals(0, StorageInteractions.fillFromHeld(world.player, InteractionHand.MAIN_HAND, type, items, 30));

		world.player.containerMenu.setCarried(holding(BAG.get(), 90, 1));
		// A carried bag holding grain is emptied into the storage (5 + 90 = 95). Once the bag is
		// empty, the same call fills it with all 95, which fits its capacity of 100.
		assertEquals(90, StorageInteractions.useCursorContainer(world.player, type, items));
		assertEquals(0, amountIn(world.player.containerMenu.getCarried()));
		assertEquals(95, items.getAmountAsLong(0));
		assertEquals(95, StorageInteractions.useCursorContainer(world.player, type, items));
		assertEquals(95, amountIn(world.player.containerMenu.getCarried()));
		assertTrue(items.isEmptyStorage());
	}

	@Test
	void fluidContainerOnABlock()
	{
		world.player.setItemInHand(InteractionHand.MAIN_HAND, holding(CAN.get(), 1000, 1));
		// The can's 1000 oil goes into the block's tank. The second use fills the can back to
		// 1000. Above POS there is no block entity, so the call returns false.
		assertTrue(StorageInteractions.useFluidContainer(world.player, InteractionHand.MAIN_HAND, world.level, POS));
		assertEquals(0, amountIn(world.player.getMainHandItem()));
		assertEquals(1000, TANKS.get(world.level.getBlockEntity(POS)).getAmountAsLong(0));
		assertTrue(StorageInteractions.useFluidContainer(world.player, InteractionHand.MAIN_HAND, world.level, POS));
		assertEquals(1000, amountIn(world.player.getMainHandItem()));
		assertFalse(StorageInteractions.useFluidContainer(world.player, InteractionHand.MAIN_HAND, world.level, POS.above()));
	}

	@Test
	void slotAccessOnAMenuSlotAndMoveBetweenHandlers()
	{
		StorageInteractions.insertStack(items, grain(100), false);
		ItemStack[] box = {new ItemStack(BAG.get(), 3)};
		Slot slot = new Slot(new Container()
		{
			public int getContainerSize()
			{
				return 1;
			}

			public ItemStack getItem(int index)
			{
				return box[index];
			}

			public void setItem(int index, ItemStack stack)
			{
				box[index] = stack;
			}

			public ItemStack removeItem(int index, int count)
			{
				return box[index].split(count);
			}

			public void setChanged()
			{
			}
		}, 0, 0, 0);
		// The slot holds three bags. The move splits one off, fills it with 20, and that bag ends
		// in inventory slot 0 while two empty bags stay in the slot. Storage goes 100 to 80.
		assertEquals(20, (int) StorageInteractions.withSlotAccess(world.player, slot,
				access -> StorageInteractions.move(type, items, type.getItemHandler(access), 20)));
		assertEquals(2, box[0].getCount());
		assertEquals(0, amountIn(box[0]));
		assertEquals(20, amountIn(world.player.getInventory().getItem(0)));

		world.player.getInventory().setItem(5, holding(BAG.get(), 7, 1));
		// A bag holding 7 is reached through the inventory menu's slot and gives 5 to the storage,
		// leaving 2. Storage goes to 85.
		assertEquals(5, (int) StorageInteractions.withSlotAccess(world.player, world.player.inventoryMenu.getSlot(5),
				access -> StorageInteractions.move(type, type.getItemHandler(access), items, 5)));
		assertEquals(2, amountIn(world.player.getInventory().getItem(5)));

		// A one-slot handler with a limit of 64 that accepts any resource. Of the 80 asked, only
		// 64 move, and 85 - 64 = 21 stay.
		CBBulkItemHandler other = new CBBulkItemHandler(1, 64, resource -> true, () -> {});
		assertEquals(64, StorageInteractions.move(type, items, other, 80));
		assertEquals(21, items.getAmountAsLong(0));
	}
}

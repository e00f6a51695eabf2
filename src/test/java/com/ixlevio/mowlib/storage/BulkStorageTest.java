/*
 * JUnit tests that drive a bulk storage block through the game's own entry points and check the
 * counts, sounds and particles the test level records. The entry points are item use, attack,
 * player breaking, the comparator signal, the item capability, and save and load. JUnit makes a
 * new instance for each test method, so every test starts with a freshly placed, empty block. The
 * fields build in order: the world, then the block placed into it, then that block entity's item
 * handler. `use` and `lastSound` wrap the steps the tests repeat.
 */
package com.ixlevio.mowlib.storage;

import static com.ixlevio.mowlib.storage.StorageTestMod.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.registry.MowLibItems;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

/** The bulk storage block as the game plays it: use, attack, break, comparator, capability, save. */
class BulkStorageTest
{
	/**
	 * Must come first: `place` below needs the world, and `items` needs the placed entity.
	 */
	private final TestWorld world = new TestWorld();
	private final CBBulkStorageBlockEntity storage = place(world);
	private final CBBulkItemHandler items = storage.getItems();

	/**
	 * Puts the stack in the main hand, then calls `useItemOn` on the block at POS with a hit on
	 * the top face at the block's centre. The same stack object sits in the hand, so a test can
	 * read what is left of it afterwards.
	 */
	private InteractionResult use(ItemStack stack)
	{
		world.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
		BlockState state = world.level.getBlockState(POS);
		return state.useItemOn(stack, world.level, world.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
	}

	/**
	 * Reads the newest entry in the level's recorded sounds, so it fails if nothing has played
	 * yet.
	 */
	private SoundEvent lastSound()
	{
		return world.level.sounds.getLast().sound();
	}

	@Test
	void useInsertsHeldStackWithPitchRisingWithFill()
	{
		assertEquals(InteractionResult.SUCCESS, use(grain(64)));
		assertTrue(world.player.getMainHandItem().isEmpty());
		assertEquals(64, items.getAmountAsLong(0));
		assertEquals(SoundEvents.DECORATED_POT_INSERT, lastSound());
		// The pitch rises with fill. After 64 of the 256 capacity the fraction is 0.25, giving 0.7
		// + 0.125 = 0.825. After 128 it is 0.5, giving 0.95.
		assertEquals(0.7F + 0.5F * 0.25F, world.level.sounds.getLast().pitch(), 1e-6);
		assertEquals(ParticleTypes.DUST_PLUME, world.level.sentParticles.getLast().options());
		use(grain(64));
		assertEquals(0.7F + 0.5F * 0.5F, world.level.sounds.getLast().pitch(), 1e-6);
	}

	@Test
	void refusesItemsOutsideTheTagAndWhenFull()
	{
		// Pebbles are not in the BULKABLE tag. The use falls through with TRY_WITH_EMPTY_HAND,
		// leaves all 5 in the hand and plays no sound.
		assertEquals(InteractionResult.TRY_WITH_EMPTY_HAND, use(new ItemStack(PEBBLE.get(), 5)));
		assertEquals(5, world.player.getMainHandItem().getCount());
		assertTrue(items.isEmptyStorage());
		assertTrue(world.level.sounds.isEmpty());

		// Filling to CAPACITY first leaves no room. The next use still reports SUCCESS but keeps
		// all 3 in hand and plays the fail sound.
		StorageInteractions.insertStack(items, grain(CAPACITY), false);
		assertEquals(InteractionResult.SUCCESS, use(grain(3)));
		assertEquals(3, world.player.getMainHandItem().getCount());
		assertEquals(SoundEvents.DECORATED_POT_INSERT_FAIL, lastSound());
	}

	@Test
	void dyeAndPickerHandOverToDyeingThoughTheTagAcceptsThem()
	{
		ItemStack dye = new ItemStack(MowLibItems.CUSTOM_DYE.get());
		dye.set(DataComponents.DYED_COLOR, new DyedItemColor(0x123456));
		assertEquals(InteractionResult.SUCCESS, use(dye));
		assertEquals(0x123456, storage.getColor(0));
		// The client level's copy of the block entity carries the same colour, so the dye change
		// is sent to the client.
		assertEquals(0x123456, ((CBBulkStorageBlockEntity) world.clientLevel.getBlockEntity(POS)).getColor(0));
		assertEquals(SoundEvents.DYE_USE, lastSound());
		// `place` puts the picker in the tag too, yet use returns PASS and inserts nothing.
		assertEquals(InteractionResult.PASS, use(new ItemStack(MowLibItems.COLOR_PICKER.get())));
		assertTrue(items.isEmptyStorage());
	}

	@Test
	void attackTakesOneOrAStackWhenSneaking()
	{
		StorageInteractions.insertStack(items, grain(100), false);
		// A plain attack moves one item into hotbar slot 0 (100 leaves 99) and sends 7 particles.
		world.level.getBlockState(POS).attack(world.level, POS, world.player);
		assertEquals(1, world.player.getInventory().getItem(0).getCount());
		assertEquals(99, items.getAmountAsLong(0));
		assertEquals(SoundEvents.DECORATED_POT_BREAK, lastSound());
		assertEquals(7, world.level.sentParticles.size());

		world.player.setShiftKeyDown(true);
		world.level.getBlockState(POS).attack(world.level, POS, world.player);
		// A sneaking attack takes a full 64 on top of the 1 already held, 65 split over slots 0
		// and 1. That leaves 99 - 64 = 35.
		assertEquals(65, world.player.getInventory().getItem(0).getCount() + world.player.getInventory().getItem(1).getCount());
		assertEquals(35, items.getAmountAsLong(0));
	}

	@Test
	void creativeBreakTakesItemsOutUntilEmpty()
	{
		world.player.setGameMode(GameType.CREATIVE);
		StorageInteractions.insertStack(items, grain(2), false);
		BlockState state = world.level.getBlockState(POS);
		// With 2 items, each creative break returns false, removes one item and keeps the block.
		// The counts run 1 and then 0.
		for (int left = 1; left >= 0; left--)
		{
			assertFalse(state.onDestroyedByPlayer(world.level, POS, world.player, ItemStack.EMPTY, false, Fluids.EMPTY.defaultFluidState()));
			assertEquals(left, items.getAmountAsLong(0));
			assertSame(state, world.level.getBlockState(POS));
		}
		assertEquals(2, world.player.getInventory().getItem(0).getCount());
		// Once the storage is empty, the same call returns true and the block becomes air.
		assertTrue(state.onDestroyedByPlayer(world.level, POS, world.player, ItemStack.EMPTY, false, Fluids.EMPTY.defaultFluidState()));
		assertTrue(world.level.getBlockState(POS).isAir());
	}

	@Test
	void comparatorFollowsFullnessAndBreakingDropsEverything()
	{
		BlockState state = world.level.getBlockState(POS);
		// Cleared first so the later `contains` check counts only updates caused by the inserts.
		world.level.outputSignalUpdates.clear();
		int[] expected = {0, 1, 8, 15};
		// These are increments. The running totals are 0, 1, 128 and 256 (full), and they read as
		// signals 0, 1, 8 and 15.
		int[] fill = {0, 1, 127, 128};
		for (int i = 0; i < 4; i++)
		{
			StorageInteractions.insertStack(items, grain(fill[i]), false);
			assertEquals(expected[i], state.getAnalogOutputSignal(world.level, POS, Direction.NORTH));
		}
		assertTrue(world.level.outputSignalUpdates.contains(POS));

		// With willHarvest true, the full 256 drops as item entities. The drop may be split over
		// several entities, so their counts are summed.
		assertTrue(state.onDestroyedByPlayer(world.level, POS, world.player, ItemStack.EMPTY, true, Fluids.EMPTY.defaultFluidState()));
		assertEquals(CAPACITY, world.level.getAllEntities().stream().filter(e -> e instanceof ItemEntity)
				.mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum());
	}

	@Test
	void capabilityReachesTheSameHandlerFromEverySide()
	{
		// Seven lookups, null included, each insert 10 and extract 3 in a committed transaction. 7
		// × 7 = 49 proves they all reach one storage.
		for (Direction side : new Direction[] {null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST})
		{
			var handler = world.level.getCapability(Capabilities.Item.BLOCK, POS, side);
			try (Transaction tx = Transaction.openRoot())
			{
				assertEquals(10, handler.insert(ItemResource.of(GRAIN.get()), 10, tx));
				assertEquals(3, handler.extract(ItemResource.of(GRAIN.get()), 3, tx));
				tx.commit();
			}
		}
		assertEquals(49, items.getAmountAsLong(0));
	}

	@Test
	void oversizedStacksSurviveSaveAndLoad()
	{
		// 200 is more than a normal 64 stack. The save must keep the amount in one slot rather
		// than capping it.
		StorageInteractions.insertStack(items, grain(200), false);
		var saved = storage.saveCustomOnly(world.level.registryAccess());
		// Removing the block and placing a new one makes the load land in a fresh entity, not the
		// one that saved.
		world.level.removeBlock(POS, false);
		CBBulkStorageBlockEntity loaded = place(world);
		loaded.loadWithComponents(TagValueInput.create(world.level.registryAccess(), saved));
		assertEquals(200, loaded.getItems().getAmountAsLong(0));
		assertEquals(ItemResource.of(GRAIN.get()), loaded.getItems().getResource(0));
	}
}

/*
 * Registers the content the storage tests use, through deferred registers attached to the mod
 * event bus in the constructor. It also registers capability providers on the same bus. BAG and
 * CAN expose item and fluid handlers through `Can`, which keeps the amount in the stack's AMOUNT
 * component. The bulk storage block entity type exposes a fluid tank taken from TANKS. Tests call
 * `place` to bind the BULKABLE tag and put the block at POS, and build stacks and resources with
 * `grain` and `oil`. `Sieve` routes the vanilla stacking hooks into InventoryClicks.
 */
package com.ixlevio.mowlib.storage;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.registry.MowLibBlockEntities;
import com.ixlevio.mowlib.registry.MowLibItems;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.ItemAccessResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * The library's caller for the storage tests: a bulk storage block taking the {@link #BULKABLE} tag,
 * items, a fluid, held containers exposing item and fluid capabilities, and an inventory-usable sieve.
 */
@Mod("storagetest")
public class StorageTestMod
{
	/**
	 * Has no data file behind it. Its contents are bound in code by `place`.
	 */
	static final TagKey<Item> BULKABLE = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("storagetest", "bulkable"));
	/**
	 * The bulk block's capacity, and the total the tests fill to and expect back as drops.
	 */
	static final int CAPACITY = 256;
	static final BlockPos POS = new BlockPos(0, 64, 0);

	static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "storagetest");
	static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "storagetest");
	static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("storagetest");
	static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "storagetest");

	/**
	 * Persistent with an int codec, so the amount is saved along with the stack.
	 */
	static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> AMOUNT = COMPONENTS.registerComponentType("amount", b -> b.persistent(Codec.INT));
	/**
	 * The block is built with CAPACITY and BULKABLE, so it holds 256 of items in that tag.
	 */
	static final DeferredHolder<Block, CBBulkStorageBlock> BULK = BLOCKS.register("bulk", () -> new CBBulkStorageBlock(BlockBehaviour.Properties.of(), CAPACITY, BULKABLE));
	static final DeferredHolder<Item, Item> BULK_ITEM = ITEMS.registerItem("bulk", p -> new BlockItem(BULK.get(), p));
	static final DeferredHolder<Item, Item> GRAIN = ITEMS.registerItem("grain", Item::new);
	static final DeferredHolder<Item, Item> PEBBLE = ITEMS.registerItem("pebble", Item::new);
	static final DeferredHolder<Item, Item> BAG = ITEMS.registerItem("bag", Item::new);
	static final DeferredHolder<Item, Item> CAN = ITEMS.registerItem("can", Item::new);
	static final DeferredHolder<Item, Sieve> SIEVE = ITEMS.registerItem("sieve", p -> new Sieve(p.stacksTo(1)));
	/**
	 * A minimal fluid: its bucket is AIR and its placed form is air. It exists only to give the
	 * can and tank a resource.
	 */
	static final DeferredHolder<Fluid, Fluid> OIL = FLUIDS.register("oil", () -> new Fluid()
	{
		@Override
		public Item getBucket()
		{
			return Items.AIR;
		}

		@Override
		protected BlockState createLegacyBlock(FluidState state)
		{
			return Blocks.AIR.defaultBlockState();
		}

		@Override
		public FluidType getFluidType()
		{
			// Returns a new FluidType instance on each call.
			return new FluidType();
		}
	});

	/** The fluid tank a bulk storage block exposes here, one per block entity. */
	static final Map<BlockEntity, FluidStacksResourceHandler> TANKS = new WeakHashMap<>();

	public StorageTestMod(IEventBus bus)
	{
		COMPONENTS.register(bus);
		BLOCKS.register(bus);
		ITEMS.register(bus);
		FLUIDS.register(bus);
		bus.addListener(RegisterCapabilitiesEvent.class, event -> {
			// Bags hold up to 100 grain. Cans hold up to 1000 oil. Each is one slot whose amount
			// lives on the stack.
			event.registerItem(Capabilities.Item.ITEM, (stack, access) -> new Can<>(access, ItemResource.of(GRAIN.get()), ItemResource.EMPTY, 100), BAG.get());
			event.registerItem(Capabilities.Fluid.ITEM, (stack, access) -> new Can<>(access, oil(), FluidResource.EMPTY, 1000), CAN.get());
			// The side is ignored, and `computeIfAbsent` creates the tank on first request. Every
			// side and later lookup then gets the same one-slot, 4000-capacity tank.
			event.registerBlockEntity(Capabilities.Fluid.BLOCK, MowLibBlockEntities.BULK_STORAGE.get(),
					(be, side) -> TANKS.computeIfAbsent(be, k -> new FluidStacksResourceHandler(1, 4000)));
		});
	}

	/** Binds the tag (grain, and the dye and picker that go to dyeing all the same), places the block at POS. */
	static CBBulkStorageBlockEntity place(TestWorld world)
	{
		// The dye and picker are in the tag so tests can show they go to dyeing rather than into
		// storage.
		BuiltInRegistries.ITEM.bindTag(BULKABLE, List.of(GRAIN.get(), MowLibItems.CUSTOM_DYE.get(), MowLibItems.COLOR_PICKER.get()));
		world.level.setBlock(POS, BULK.get().defaultBlockState(), Block.UPDATE_ALL);
		// Reads back the entity that the placed state created.
		return (CBBulkStorageBlockEntity) world.level.getBlockEntity(POS);
	}

	static ItemStack grain(int count)
	{
		return new ItemStack(GRAIN.get(), count);
	}

	static FluidResource oil()
	{
		// The one-unit stack only names the fluid. The handlers track amounts themselves.
		return FluidResource.of(new FluidStack(OIL.get(), 1));
	}

	/** A held container of one resource, its amount kept in the item's AMOUNT component. */
	static final class Can<R extends Resource> extends ItemAccessResourceHandler<R>
	{
		private final R resource;
		private final R empty;
		private final int capacity;

		Can(ItemAccess access, R resource, R empty, int capacity)
		{
			// One slot, with contents read from and written to the accessed item.
			super(access, 1);
			this.resource = resource;
			this.empty = empty;
			this.capacity = capacity;
		}

		@Override
		protected R getResourceFrom(ItemResource item, int index)
		{
			// Reports the resource only while the amount is positive, so an emptied container
			// reads as empty.
			return getAmountFrom(item, index) > 0 ? resource : empty;
		}

		@Override
		protected int getAmountFrom(ItemResource item, int index)
		{
			// A stack without the component holds 0.
			Integer amount = item.get(AMOUNT.get());
			return amount == null ? 0 : amount;
		}

		@Override
		protected ItemResource update(ItemResource item, int index, R newResource, int newAmount)
		{
			// Writes only the new amount. A can holds one resource kind, and an amount of 0 reads
			// as empty through `getResourceFrom`.
			return item.with(AMOUNT.get(), newAmount);
		}

		@Override
		protected int getCapacity(int index, R r)
		{
			// The same capacity for every index and resource.
			return capacity;
		}

		@Override
		public boolean isValid(int index, R r)
		{
			// Accepts only the resource this can was built for.
			return r.equals(resource);
		}
	}

	/** Turns one grain it is clicked with into a pebble; refuses anything else stacked on it. */
	static final class Sieve extends Item implements IInventoryUsable
	{
		Sieve(Properties properties)
		{
			super(properties);
		}

		@Override
		public boolean usedWith(ItemStack self, ItemStack other, ClickAction action, Player player, InventoryClick click)
		{
			// Anything but grain is refused. InventoryClicksTest shows such a click leaves both
			// stacks as they were.
			if (!other.is(GRAIN.get())) return false;
			// Takes one grain from `other` and hands the player a pebble for it. The test shows
			// the pebble landing in the first free inventory slot.
			click.exchangeOne(other, new ItemStack(PEBBLE.get()), player);
			InventoryClicks.playInsert(player);
			return true;
		}

		@Override
		public boolean refusesOtherClicks(ItemStack self)
		{
			// True for every sieve stack.
			return true;
		}

		@Override
		public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player)
		{
			// Vanilla calls this when the carried sieve is clicked onto a slot. InventoryClicks
			// decides from here.
			return InventoryClicks.stackedOnOther(this, stack, slot, action, player);
		}

		@Override
		public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess carried)
		{
			// Vanilla calls this when a carried stack is clicked onto the sieve's slot, with the
			// cursor given as `carried`.
			return InventoryClicks.otherStackedOnMe(this, stack, other, slot, action, player, carried);
		}
	}
}

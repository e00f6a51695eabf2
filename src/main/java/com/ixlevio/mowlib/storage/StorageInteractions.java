package com.ixlevio.mowlib.storage;

import com.ixlevio.mowlib.filter.IFilterHolder;
import com.ixlevio.mowlib.filter.ITransportFilter;
import com.ixlevio.mowlib.items.tools.FilterToolItem;
import com.ixlevio.mowlib.transport.TransportType;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidUtil;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Shared helpers for moving resources between players, held or carried items, slots and
 * {@link ResourceHandler} storage.
 */
public final class StorageInteractions
{
	private StorageInteractions()
	{
	}

	// Held stacks <-> storage

	/**
	 * Inserts the stack held in the hand into the handler, consuming what fit.
	 *
	 * @return Count inserted
	 */
	public static int insertHeld(Player player, InteractionHand hand, ResourceHandler<ItemResource> into)
	{
		// An empty hand moves nothing and consumes nothing.
		ItemStack stack = player.getItemInHand(hand);
		if (stack.isEmpty()) return 0;
		// Inserts a copy first and only consumes what was committed, so a full handler leaves the
		// hand untouched.
		int moved = insertStack(into, stack, false);
		// consume takes the player, so the held stack is not shrunk when the player has infinite
		// materials (creative).
		if (moved > 0) stack.consume(moved, player);
		return moved;
	}

	/** Inserts a copy of the stack into the handler. Nothing is consumed from the given stack. */
	public static int insertStack(ResourceHandler<ItemResource> into, ItemStack stack, boolean simulate)
	{
		if (stack.isEmpty()) return 0;

		// A simulated call never commits; closing the transaction rolls the insert back.
		try (Transaction tx = Transaction.openRoot())
		{
			// The whole stack count is offered; the handler decides how much fits and where it
			// stacks.
			int inserted = ResourceHandlerUtil.insertStacking(into, ItemResource.of(stack), stack.getCount(), tx);
			if (!simulate) tx.commit();
			return inserted;
		}
	}

	/**
	 * Pulls up to {@code maxAmount} items out of the handler, respecting per-stack limits. Slots
	 * are checked last-to-first and only the first non-empty slot that yields items is used.
	 *
	 * @return The extracted stack, {@link ItemStack#EMPTY} if the handler held nothing
	 */
	public static ItemStack extractStack(ResourceHandler<ItemResource> from, int maxAmount)
	{
		// Last slot first, so the most recently filled slots are emptied first.
		for (int slot = from.size() - 1; slot >= 0; slot--)
		{
			ItemResource resource = from.getResource(slot);
			if (resource.isEmpty()) continue;

			// Caps the request at one stack, e.g. maxAmount Integer.MAX_VALUE with a 64-stack item
			// asks for 64.
			int amount = Math.min(maxAmount, resource.getMaxStackSize());
			try (Transaction tx = Transaction.openRoot())
			{
				int extracted = from.extract(slot, resource, amount, tx);
				// Leaving the try without commit aborts this slot's transaction, and the next slot
				// is tried.
				if (extracted <= 0) continue;
				tx.commit();
				return resource.toStack(extracted);
			}
		}

		return ItemStack.EMPTY;
	}

	/** Pulls items out of the handler into the player's inventory; shift pulls a whole stack. */
	public static ItemStack takeToPlayer(Player player, ResourceHandler<ItemResource> from)
	{
		// Integer.MAX_VALUE is capped to one stack by extractStack.
		ItemStack stack = extractStack(from, player.isShiftKeyDown() ? Integer.MAX_VALUE : 1);
		giveToPlayer(player, stack.copy());
		return stack;
	}

	/** Gives a stack back to the player, dropping whatever does not fit. */
	public static void giveToPlayer(Player player, ItemStack stack)
	{
		if (!stack.isEmpty()) player.getInventory().placeItemBackInInventory(stack);
	}

	// Fluid containers <-> the block at a position

	/**
	 * Uses the fluid container held in the hand on the fluid handler of the block at the position.
	 *
	 * @return True if an interaction took place
	 */
	public static boolean useFluidContainer(Player player, InteractionHand hand, Level level, BlockPos pos)
	{
		return FluidUtil.interactWithFluidHandler(player, hand, level, pos, null, null);
	}

	// Wielded handler <-> storage

	/** Access to the inventory slot backing the given hand (40 is the offhand slot). */
	public static ItemAccess heldAccess(Player player, InteractionHand hand)
	{
		// The main hand maps to the selected hotbar slot.
		int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : Inventory.SLOT_OFFHAND;
		return ItemAccess.forPlayerSlot(player, slot);
	}

	/** Pulls content from the stack wielded in the hand into the handler (a bucket/tank "emptying"). */
	public static <R extends Resource> int fillFromHeld(Player player, InteractionHand hand, TransportType<R> type,
			ResourceHandler<R> into, int amount)
	{
		// Null when the held item exposes no handler for this transport type; nothing moves then.
		ResourceHandler<R> held = type.getItemHandler(heldAccess(player, hand));
		return held == null ? 0 : move(type, held, into, amount);
	}

	/** Pushes content from the handler into the stack wielded in the hand (filling buckets/tanks/batteries). */
	public static <R extends Resource> int emptyIntoHeld(Player player, InteractionHand hand, TransportType<R> type,
			ResourceHandler<R> from, int amount)
	{
		ResourceHandler<R> held = type.getItemHandler(heldAccess(player, hand));
		// Same order as fillFromHeld with the direction reversed: the handler is the source, the
		// held item the target.
		return held == null ? 0 : move(type, from, held, amount);
	}

	// Filters

	/**
	 * Hands the filter stack held in the offhand to the holder.
	 *
	 * @return True when the offhand held a filter and an insert was attempted
	 */
	public static boolean insertFilter(Player player, IFilterHolder holder)
	{
		ItemStack offhand = player.getOffhandItem();
		// Only a transport filter is handed over; anything else in the offhand returns false.
		if (!(offhand.getItem() instanceof ITransportFilter)) return false;

		// True is returned even if the holder does not take the filter.
		holder.insertFilter(offhand);
		return true;
	}

	/**
	 * With a filter tool in the offhand, removes the holder's filter into the player's inventory,
	 * or shows a message when it has none.
	 *
	 * @return True when the offhand held a filter tool
	 */
	public static boolean removeFilter(Player player, IFilterHolder holder)
	{
		if (!(player.getOffhandItem().getItem() instanceof FilterToolItem)) return false;

		// The removed filter goes into the inventory, or drops if it does not fit.
		if (holder.hasFilter()) giveToPlayer(player, holder.removeFilter());
		else player.sendOverlayMessage(Component.translatable("mowlib.tool_filter_missing"));
		return true;
	}

	// Any slot, not just the hotbar

	/**
	 * Runs the action on any inventory slot through an {@link ItemAccess}. A player inventory slot
	 * is edited in place.
	 *
	 * <p>A slot in some other container is lent to the action as a two-slot buffer: the resulting
	 * stack is set back into the slot once the action has returned, and any extra stack the
	 * action produced is given to the player.
	 */
	public static <T> T withSlotAccess(Player player, Slot slot, Function<ItemAccess, T> action)
	{
		// Player inventory slots have a direct access and need no buffer.
		if (slot.container == player.getInventory())
			return action.apply(ItemAccess.forPlayerSlot(player, slot.getContainerSlot()));

		TwoSlotItemAccess buffer = new TwoSlotItemAccess(slot.getItem());
		T result = action.apply(buffer.access());
		// Set only after the action returns, so the action works on the copy and the real slot is
		// written once.
		slot.set(buffer.result());
		// Anything the action pushed into the second buffer slot goes to the player rather than
		// being lost.
		giveToPlayer(player, buffer.extra());
		return result;
	}

	// Carried stack <-> storage

	/** Wraps the item stack the player is dragging in their GUI cursor slot. */
	public static ItemAccess cursorAccess(Player player)
	{
		return ItemAccess.forPlayerCursor(player, player.containerMenu);
	}

	/**
	 * Uses the container item carried on the GUI cursor against the handler: drain it into the
	 * handler, and if nothing moved, fill it from the handler instead.
	 */
	public static <R extends Resource> int useCursorContainer(Player player, TransportType<R> type,
			ResourceHandler<R> storage)
	{
		// No carried stack, no container to use.
		if (player.containerMenu.getCarried().isEmpty()) return 0;

		ResourceHandler<R> item = type.getItemHandler(cursorAccess(player));
		if (item == null) return 0;

		// Draining is tried first; filling only runs when nothing drained, so one click never does
		// both.
		int moved = move(type, item, storage, Integer.MAX_VALUE);
		return moved > 0 ? moved : move(type, storage, item, Integer.MAX_VALUE);
	}

	/**
	 * Transfers up to {@code amount} from one handler to the other, committing only when something
	 * moved.
	 */
	public static <R extends Resource> int move(TransportType<R> type, ResourceHandler<?> from, ResourceHandler<?> to,
			int amount)
	{
		// Callers must pass handlers of resource type R; the casts below are unchecked.
		try (Transaction tx = Transaction.openRoot())
		{
			int moved = type.transfer((ResourceHandler<R>) from, (ResourceHandler<R>) to, amount, tx);
			// A zero transfer is rolled back so partial side effects do not stick.
			if (moved > 0) tx.commit();
			return moved;
		}
	}
}

package com.ixlevio.mowlib.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.ixlevio.mowlib.keys.IActivatable;
import com.ixlevio.mowlib.keys.IBlockKeyTool;
import com.ixlevio.mowlib.keys.IPickupableBlock;
import com.ixlevio.mowlib.keys.KeyPayloads;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Turns key presses into the matching payloads:
 *
 * <ul>
 *   <li><b>Activate</b> – activates the hovered GUI slot's stack, or the held item.
 *   <li><b>Place</b> – places the held item against the looked-at block.
 *   <li><b>Pick up</b> – picks up the looked-at block.
 *       <b>Pickupable blocks only.</b>
 * </ul>
 *
 * A held {@link IBlockKeyTool} that claims the place or pick-up key handles it first.
 */
@EventBusSubscriber(modid = "mowlib", value = Dist.CLIENT)
public final class KeyActionHandler {
	private KeyActionHandler() {
	}

	/** The inventory screen: a hovered activatable stack answers the key. */
	@SubscribeEvent
	public static void onScreenKey(ScreenEvent.KeyPressed.Pre event) {
		// Only the activate key is intercepted here; any other key is left for the screen to
		// handle as usual.
		if (!MowLibKeyMappings.ACTIVATE.isActiveAndMatches(InputConstants.getKey(event.getKeyEvent())))
			return;
		var slot = ClientLook.hoveredSlot(event.getScreen());
		// Without a hovered slot holding an activatable stack, the key is left to the screen, so
		// it keeps its normal meaning there.
		if (slot == null || !canActivate(slot.getItem()))
			return;

		ClientPacketDistributor.sendToServer(new KeyPayloads.Activate(slot.index, Optional.empty()));
		// Cancelled only after sending, so the screen does not also act on the same press.
		event.setCanceled(true);
	}

	/** The world: pressed keys fire their action. */
	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		// Each loop drains every queued click, so several presses within one tick each fire once.
		// The order is always activate, then place, then pick up.
		while (MowLibKeyMappings.ACTIVATE.consumeClick())
			activateHeld();
		while (MowLibKeyMappings.PLACE.consumeClick())
			placeHeld();
		while (MowLibKeyMappings.PICKUP.consumeClick())
			pickUpLookedAt();
	}

	/**
	 * Activates the first hand's item that can be activated, client-side if
	 * possible, otherwise through the server (with the looked-at block when the
	 * item uses one).
	 */
	private static void activateHeld() {
		var player = Minecraft.getInstance().player;
		if (player == null)
			return;

		// Hands are tried main hand first; the first hand handled on the client or sent to the
		// server ends the search.
		for (InteractionHand hand : InteractionHand.values()) {
			var stack = player.getItemInHand(hand);
			// Client-first: a hand that activates on the client owns the key.
			// Only a hand that cannot must reach the server.
			if (ClientActivations.activate(stack, hand))
				return;

			if (canActivate(stack)) {
				BlockHitResult hit = ClientLook.lookedAtBlock();
				// A block position goes along only when a block is looked at and the item asks for
				// block activation.
				var pos = hit != null && ((IActivatable) stack.getItem()).usesBlockActivation(stack)
						? Optional.of(hit.getBlockPos())
						: Optional.<BlockPos>empty();
				// Held hands are sent as -1 (main) and -2 (off), apart from the slot indices sent
				// from a screen.
				ClientPacketDistributor
						.sendToServer(new KeyPayloads.Activate(hand == InteractionHand.MAIN_HAND ? -1 : -2, pos));
				return;
			}
		}
	}

	private static void placeHeld() {
		var player = Minecraft.getInstance().player;
		BlockHitResult hit = ClientLook.lookedAtBlock();
		if (player == null || hit == null)
			return;

		// A held block-key tool can claim the key first.
		if (useBlockKeyTool(player, hit, IBlockKeyTool.BlockKey.PLACE))
			return;

		boolean offhand;
		// The main hand wins when both hands hold something placeable.
		if (KeyPayloads.Place.isPlaceable(player.getMainHandItem()))
			offhand = false;
		else if (KeyPayloads.Place.isPlaceable(player.getOffhandItem()))
			offhand = true;
		else
			return;

		BlockPos pos = hit.getBlockPos();
		Vec3 at = hit.getLocation();
		// Hit point relative to the block's corner, e.g. a hit at x=10.75 on block x=10 sends
		// 0.75.
		ClientPacketDistributor.sendToServer(new KeyPayloads.Place(
				offhand, pos, hit.getDirection(),
				(float) (at.x - pos.getX()), (float) (at.y - pos.getY()), (float) (at.z - pos.getZ())));
	}

	private static void pickUpLookedAt() {
		var minecraft = Minecraft.getInstance();
		BlockHitResult hit = ClientLook.lookedAtBlock();
		if (minecraft.level == null || minecraft.player == null || hit == null)
			return;

		if (useBlockKeyTool(minecraft.player, hit, IBlockKeyTool.BlockKey.PICKUP))
			return;

		// Checked against the client's block entity; the server receives only the position.
		if (!(minecraft.level.getBlockEntity(hit.getBlockPos()) instanceof IPickupableBlock))
			return;

		ClientPacketDistributor.sendToServer(new KeyPayloads.Pickup(hit.getBlockPos()));
	}

	/** Routes a place/pickup to a held IBlockKeyTool that claims it, ahead of anything else. */
	private static boolean useBlockKeyTool(Player player, BlockHitResult hit,
			IBlockKeyTool.BlockKey key) {
		for (var hand : InteractionHand.values()) {
			var held = player.getItemInHand(hand);
			// The main hand gets the first chance to claim. The key is sent as its ordinal, so
			// reordering BlockKey constants changes what the server reads.
			if (held.getItem() instanceof IBlockKeyTool tool && tool.usesBlockKey(held, player.level(), hit, player, key)) {
				ClientPacketDistributor.sendToServer(
						new KeyPayloads.BlockKeyTool(hand == InteractionHand.OFF_HAND, hit.getBlockPos(),
								hit.getDirection(), key.ordinal()));
				return true;
			}
		}
		return false;
	}

	private static boolean canActivate(ItemStack stack) {
		return stack.getItem() instanceof IActivatable activatable && activatable.canActivate(stack);
	}
}

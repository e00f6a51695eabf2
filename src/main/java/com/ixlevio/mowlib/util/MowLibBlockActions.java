package com.ixlevio.mowlib.util;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChorusFlowerBlock;
import net.minecraft.world.level.block.GrowingPlantBlock;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

import org.jetbrains.annotations.Nullable;

/**
 * World-acting helpers for blocks, acting on them as a player would.
 */
public final class MowLibBlockActions {
	private MowLibBlockActions() {
	}

	/**
	 * Break {@code pos} as though {@code player} did: loot dropped at {@code dropAt}, xp awarded, tool wear
	 * applied. Returns false if the break event is canceled or the block refuses to be destroyed.
	 */
	public static boolean breakBlock(ServerLevel level, Player player, BlockPos pos, BlockPos dropAt) {
		// The state is read before the event and the removal because loot and xp are computed from
		// it.
		BlockState state = level.getBlockState(pos);
		// Stop if the break event is canceled (protection, claims and the like).
		if (!CommonHooks.fireBlockBreak(level, GameType.SURVIVAL, player, pos, state).isCanceled()) {
			// Gather loot and xp from the block as it stands, only if the held tool can harvest it.
			BlockEntity blockEntity = level.getBlockEntity(pos);
			ItemStack tool = player.getMainHandItem();
			// Blocks that don't require a correct tool always count as harvestable.
			boolean correctTool = !state.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(state);
			// Loot and xp are gathered before `onDestroyedByPlayer`, since afterwards the block
			// and its block entity are gone.
			List<ItemStack> drops = correctTool ? Block.getDrops(state, level, pos, blockEntity, player, tool) : List.of();
			int xp = correctTool ? state.getExpDrop(level, pos, blockEntity, player, tool) : 0;
			// `correctTool` is passed as willHarvest. A false return means the block was not
			// removed.
			boolean removed = state.onDestroyedByPlayer(level, pos, player, tool, correctTool, level.getFluidState(pos));
			// Only drop loot and wear the tool if the block was actually removed.
			if (removed) {
				state.getBlock().destroy(level, pos, state);
				if (!tool.isEmpty()) tool.mineBlock(level, state, pos, player);
				// Loot and xp land at `dropAt`, not at the broken position.
				drops.forEach(drop -> Block.popResource(level, dropAt, drop));
				if (xp > 0) ExperienceOrb.award(level, Vec3.atCenterOf(dropAt), xp);
				return true;
			}
		}
		return false;
	}

	/**
	 * Place one copy of {@code stack} at {@code pos} as {@code player} via a real placement: the copy is
	 * put in the player's main hand for the placement and the hand is emptied right after.
	 * Returns whether the copy was placed.
	 */
	public static boolean placeBlock(ServerLevel level, Player player, ItemStack stack, BlockPos pos) {
		// Only a one-item copy is used, so the caller's `stack` is never shrunk by the placement.
		ItemStack held = stack.copyWithCount(1);
		// Whatever the player held in the main hand is replaced and is not restored afterwards.
		player.setItemInHand(InteractionHand.MAIN_HAND, held);
		try {
			// Click the top face at the block's center
			BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
			InteractionResult result = CommonHooks.onPlaceItemIntoWorld(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
			// A placement can report success without using the item. The emptied copy is what
			// proves a block went down.
			return result.consumesAction() && held.isEmpty(); // placed only if the copy was consumed
		} finally {
			player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY); // never leak the copy into the player
		}
	}

	/** Whether {@code block} is a plant. */
	public static boolean isPlant(Block block) {
		// The three vanilla base classes for plant blocks.
		return block instanceof VegetationBlock || block instanceof ChorusFlowerBlock || block instanceof GrowingPlantBlock;
	}

	/** The {@code age} property of {@code state}, if it has one. */
	public static @Nullable IntegerProperty ageProperty(BlockState state) {
		for (Property<?> property : state.getProperties()) {
			// The name match ignores case. The first matching integer property is returned.
			if (property instanceof IntegerProperty integer && property.getName().equalsIgnoreCase("age"))
				return integer;
		}
		return null;
	}
}

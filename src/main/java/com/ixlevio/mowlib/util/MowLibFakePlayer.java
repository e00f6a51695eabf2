package com.ixlevio.mowlib.util;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The MowLib stand-in player: a {@link FakePlayer} that wears its owner's identity when it has one.
 *
 * <p>{@link #holdTool} swaps a tool into the main hand and applies its attribute modifiers itself,
 * removing the previous tool's.
 */
public class MowLibFakePlayer extends FakePlayer {
	/** A copy of the tool {@link #holdTool} last put in hand; its modifiers are what the next swap removes. */
	private ItemStack heldTool = ItemStack.EMPTY;

	/**
	 * @param owner whose identity the fake player wears, or {@code null} for {@code fallback}.
	 * @param fallback identity used when there is no owner.
	 */
	public MowLibFakePlayer(ServerLevel level, @Nullable MowLibOwner owner, GameProfile fallback) {
		// The owner's profile takes precedence. `fallback` is only used when there is no owner.
		super(level, owner == null ? fallback : owner.profile());
	}

	/** A profile with a {@code UUID} derived from {@code name}. */
	public static GameProfile profile(String name) {
		// The same name always yields the same type-3 UUID, so the identity is stable across
		// restarts.
		return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
	}

	/** Stand at block {@code pos}'s center. */
	public void standOn(BlockPos pos) {
		snapTo(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
	}

	/**
	 * Swap {@code tool} into the main hand, applying its attribute modifiers once and
	 * removing the previous tool's.
	 */
	public void holdTool(ItemStack tool) {
		// Remove the old held tool's modifiers first, so only one set is ever applied.
		heldTool.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
			AttributeInstance instance = getAttributes().getInstance(attribute);
			// Attributes the player lacks are skipped, not created.
			if (instance != null) instance.removeModifier(modifier.id());
		});
		setItemInHand(InteractionHand.MAIN_HAND, tool);
		tool.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
			AttributeInstance instance = getAttributes().getInstance(attribute);
			// The modifiers are transient, so they are not saved. Updating by id keeps a repeated
			// hold of the same tool from stacking them.
			if (instance != null) instance.addOrUpdateTransientModifier(modifier);
		});
		// A copy, so the next swap removes the modifiers applied here even if the tool broke since.
		heldTool = tool.copy();
	}

	/** Always fully charged. */
	@Override
	public float getAttackStrengthScale(float partialTick) {
		// Reporting a full charge on every call means attacks always land at full strength
		// regardless of swing cooldown.
		return 1.0F;
	}
}

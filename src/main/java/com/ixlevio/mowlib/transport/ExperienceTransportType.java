/*
 * Adds experience to the transport system through custom block and item capabilities, whose
 * handler type is the generic ResourceHandler itself, so no adapter is needed. Storage is an
 * AmountStorage subclass that scatters its contents as orbs when dropped. The type also moves
 * experience between handlers and the world. It can pour a handler's contents out as one orb. It
 * can absorb experience orbs and experience bottles lying in the world, and it can pull experience
 * straight from a player. Each of these moves wraps the handler side in its own root transaction
 * and commits only when it succeeds.
 */
package com.ixlevio.mowlib.transport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.util.MowLibParticles;
import com.ixlevio.mowlib.util.MowLibXpUtils;

import java.util.function.BiFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

/**
 * Experience as a {@link TransportType}, exposed through its own custom resource capability.
 */
public class ExperienceTransportType extends TransportType<AmountResource> {
	/** The single experience resource instance stored by this type. */
	public static final AmountResource EXPERIENCE = new AmountResource(MowLibReferences.id("experience"));

	/**
	 * A sided block capability whose value is the generic handler, so block storage functions can
	 * be registered for it unchanged.
	 */
	public static final BlockCapability<ResourceHandler<AmountResource>, @Nullable Direction> BLOCK = BlockCapability.createSided(
			MowLibReferences.id("experience_handler"),
			ResourceHandler.asClass()
	);

	/**
	 * The item capability takes an ItemAccess as context, matching what getItemHandler passes.
	 */
	public static final ItemCapability<ResourceHandler<AmountResource>, ItemAccess> ITEM = ItemCapability.create(
			MowLibReferences.id("experience_handler"),
			ResourceHandler.asClass(),
			ItemAccess.class
	);

	public ExperienceTransportType() {
		super(ChatFormatting.GREEN);
	}

	@Override
	public TransportStorage<AmountResource> createStorage(TransportStorageHost host) {
		return new Storage(host, this);
	}

	@Override
	public <T extends BlockEntity> void registerBlockCapability(RegisterCapabilitiesEvent event,
			BlockEntityType<T> blockEntityType,
			BiFunction<T, @Nullable Direction, ResourceHandler<AmountResource>> storage) {
		event.registerBlockEntity(BLOCK, blockEntityType, storage::apply);
	}

	@Override
	public @Nullable ResourceHandler<AmountResource> getBlockHandler(Level level, BlockPos pos, @Nullable Direction side) {
		return level.getCapability(BLOCK, pos, side);
	}

	@Override
	public @Nullable ResourceHandler<AmountResource> getItemHandler(ItemAccess access) {
		return access.getCapability(ITEM);
	}

	@Override
	public boolean dropInWorld(ServerLevel level, BlockPos pos, ResourceHandler<AmountResource> from,
			int amount, @Nullable ServerPlayer cause) {
		int extracted;
		// If nothing can be extracted, the transaction closes uncommitted and the world is left
		// untouched. The orb is spawned only after the commit.
		try (Transaction transaction = Transaction.openRoot()) {
			extracted = from.extract(EXPERIENCE, amount, transaction);
			if (extracted <= 0) return false;
			transaction.commit();
		}
		Vec3 centre = Vec3.atCenterOf(pos);
		// All extracted experience goes into a single orb at the block centre, whatever its size.
		level.addFreshEntity(new ExperienceOrb(level, centre.x, centre.y, centre.z, extracted));
		return true;
	}

	@Override
	public boolean absorbEntity(ServerLevel level, Entity entity, ResourceHandler<AmountResource> into, int amount) {
		// An orb is absorbed only if its whole value fits, counting every orb merged into it. A
		// partial insert rolls back and the orb stays in the world.
		if (entity instanceof ExperienceOrb orb) {
			// Multiplying by count counts orbs merged into this one: a value of 7 with count 3
			// must fit 21.
			int value = orb.getValue() * orb.count;
			if (value <= 0) return false;
			try (Transaction transaction = Transaction.openRoot()) {
				if (into.insert(EXPERIENCE, value, transaction) < value) return false;
				transaction.commit();
			}
			orb.discard();
			return true;
		}
		if (entity instanceof ItemEntity itemEntity && itemEntity.getItem().is(Items.EXPERIENCE_BOTTLE)) {
			int count = itemEntity.getItem().getCount();
			int value = 0;
			for (int bottle = 0; bottle < count; bottle++) {
				// Each bottle adds 3 plus a random 0 to 7, so 2 bottles give 6 to 20. The roll is
				// repeated on every attempt, including one that fails to fit.
				value += 3 + level.getRandom().nextInt(8);
			}
			try (Transaction transaction = Transaction.openRoot()) {
				if (into.insert(EXPERIENCE, value, transaction) < value) return false;
				transaction.commit();
			}
			// The stack is swapped for the same number of glass bottles rather than being removed.
			itemEntity.setItem(new ItemStack(Items.GLASS_BOTTLE, count));
			return true;
		}
		// Any other entity, or a stack that is not experience bottles, falls back to the base
		// behaviour.
		return super.absorbEntity(level, entity, into, amount);
	}

	@Override
	public int pullFromPlayer(Player player, ResourceHandler<AmountResource> into, int amount) {
		// The request is capped at the player's current experience, so a player with 5 points and
		// a request of 20 offers only 5.
		int wanted = Math.min(amount, MowLibXpUtils.getPlayerExperience(player));
		if (wanted > 0) {
			int inserted;
			try (Transaction transaction = Transaction.openRoot()) {
				inserted = into.insert(EXPERIENCE, wanted, transaction);
				if (inserted > 0) transaction.commit();
			}
			if (inserted > 0) {
				// Experience leaves the player only after the insert commits, and only by the
				// amount accepted.
				MowLibXpUtils.takePlayerExperience(player, inserted);
				return inserted;
			}
		}
		// Reached when the player has no experience or nothing was inserted, letting the base
		// behaviour try.
		return super.pullFromPlayer(player, into, amount);
	}

	@Override
	public Codec<AmountResource> getResourceCodec() {
		return MapCodec.unitCodec(EXPERIENCE);
	}

	@Override
	public StreamCodec<RegistryFriendlyByteBuf, AmountResource> getResourceStreamCodec() {
		return StreamCodec.unit(EXPERIENCE);
	}

	/** {@link AmountStorage} that drops its contents as experience orbs. */
	public static class Storage extends AmountStorage {
		public Storage(TransportStorageHost host, ExperienceTransportType type) {
			super(host, type, EXPERIENCE);
		}

		@Override
		public void dropContents(Level level, BlockPos pos) {
			// Orbs spawn only on a server level, but the count is reset on either side.
			if (this.amount > 0 && level instanceof ServerLevel serverLevel) {
				ExperienceOrb.award(serverLevel, Vec3.atCenterOf(pos), this.amount);
			}
			// The count is set directly, outside any transaction.
			this.amount = 0;
		}
	}

	@Override
	public void addTransferParticles(Level level, Vec3 from, Vec3 to, @Nullable AmountResource resource, RandomSource random) {
		// Two overlapping trails of 4 particles each, in two shades of green, make up the transfer
		// effect.
		MowLibParticles.addTrailParticles(level, from, to, 0x80FF20, 4, random);
		MowLibParticles.addTrailParticles(level, from, to, 0xD4FF4A, 4, random);
	}
}

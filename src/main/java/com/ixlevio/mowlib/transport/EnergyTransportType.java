/*
 * Plugs FE energy into the transport system. Storage is a plain AmountStorage holding the ENERGY
 * resource. Two record adapters translate between the generic one-resource ResourceHandler and
 * NeoForge's EnergyHandler. HandlerView wraps any block, entity or item energy capability found in
 * the world, so generic code can move ENERGY through it. EnergyView goes the other way: it wraps a
 * block's own handler when the block energy capability is registered, so outside code sees an
 * ordinary energy handler. Both codecs are unit codecs, since only one energy resource exists.
 */
package com.ixlevio.mowlib.transport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.ixlevio.mowlib.MowLibReferences;

import java.util.function.BiFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * FE energy as a {@link TransportType}: {@link AmountStorage} holds and serializes the stored
 * amount, the type adapters bridge it to NeoForge's block, entity, and item energy capabilities
 * and codecs.
 */
public class EnergyTransportType extends TransportType<AmountResource> {
	/** The single FE resource instance stored by this type. */
	public static final AmountResource ENERGY = new AmountResource(MowLibReferences.id("energy"));

	public EnergyTransportType() {
		// Red is passed to the base type, likely its display colour.
		super(ChatFormatting.RED);
	}

	@Override
	public TransportStorage<AmountResource> createStorage(TransportStorageHost host) {
		return new AmountStorage(host, this, ENERGY);
	}

	@Override
	public <T extends BlockEntity> void registerBlockCapability(RegisterCapabilitiesEvent event,
			BlockEntityType<T> blockEntityType,
			BiFunction<T, @Nullable Direction, ResourceHandler<AmountResource>> storage) {
		event.registerBlockEntity(Capabilities.Energy.BLOCK, blockEntityType,
				(blockEntity, side) -> {
					ResourceHandler<AmountResource> handler = storage.apply(blockEntity, side);
					// A null handler from the storage function means the capability is absent on
					// that side, so null is returned rather than a wrapper.
					return handler == null ? null : new EnergyView(handler);
				});
	}

	@Override
	public @Nullable ResourceHandler<AmountResource> getBlockHandler(Level level, BlockPos pos, @Nullable Direction side) {
		return HandlerView.of(level.getCapability(Capabilities.Energy.BLOCK, pos, side));
	}

	@Override
	public @Nullable ResourceHandler<AmountResource> getEntityHandler(Entity entity, @Nullable Direction side) {
		return HandlerView.of(Capabilities.Energy.ENTITY.getCapability(entity, side));
	}

	@Override
	public @Nullable ResourceHandler<AmountResource> getItemHandler(ItemAccess access) {
		return HandlerView.of(access.getCapability(Capabilities.Energy.ITEM));
	}

	@Override
	public Codec<AmountResource> getResourceCodec() {
		// A unit codec writes no data and always decodes to ENERGY, which is enough because that
		// is the only resource of this type.
		return MapCodec.unitCodec(ENERGY);
	}

	@Override
	public StreamCodec<RegistryFriendlyByteBuf, AmountResource> getResourceStreamCodec() {
		return StreamCodec.unit(ENERGY);
	}

	@Override
	public String amountText(long amount) {
		return amount + " FE";
	}

	@Override
	public void addTransferParticles(Level level, Vec3 from, Vec3 to, @Nullable AmountResource resource, RandomSource random) {
		// Draws a jagged bolt from the source to the target as 8 segments, with 3 sparks at random
		// points along each segment, 24 in all.
		int segments = 8;
		Vec3 previous = from;
		for (int segment = 1; segment <= segments; segment++) {
			Vec3 next = from.lerp(to, (double) segment / segments);
			// Only the inner joints get Gaussian jitter of about 0.15 blocks. The last point stays
			// exactly at the target, so the bolt always lands where it should.
			if (segment < segments) {
				next = next.add(random.nextGaussian() * 0.15, random.nextGaussian() * 0.15, random.nextGaussian() * 0.15);
			}
			for (int spark = 0; spark < 3; spark++) {
				Vec3 at = previous.lerp(next, random.nextDouble());
				level.addParticle(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, 0, 0, 0);
			}
			previous = next;
		}
	}

	/** Adapts an {@link EnergyHandler} capability to the {@link ResourceHandler} view used here. */
	public record HandlerView(EnergyHandler handler) implements ResourceHandler<AmountResource> {
		public static @Nullable HandlerView of(@Nullable EnergyHandler handler) {
			return handler == null ? null : new HandlerView(handler);
		}

		@Override
		public int size() {
			return 1;
		}

		@Override
		public AmountResource getResource(int index) {
			// EnergyHandler has no resource notion, so a positive amount is shown as ENERGY and
			// zero as EMPTY.
			return this.handler.getAmountAsLong() > 0 ? ENERGY : AmountResource.EMPTY;
		}

		@Override
		public long getAmountAsLong(int index) {
			return this.handler.getAmountAsLong();
		}

		@Override
		public long getCapacityAsLong(int index, AmountResource resource) {
			return this.handler.getCapacityAsLong();
		}

		@Override
		public boolean isValid(int index, AmountResource resource) {
			return ENERGY.equals(resource);
		}

		@Override
		public int insert(int index, AmountResource resource, int amount, TransactionContext transaction) {
			// Any other resource, or an amount of zero or less, gives 0 before the wrapped handler
			// is reached.
			return ENERGY.equals(resource) && amount > 0 ? this.handler.insert(amount, transaction) : 0;
		}

		@Override
		public int extract(int index, AmountResource resource, int amount, TransactionContext transaction) {
			return ENERGY.equals(resource) && amount > 0 ? this.handler.extract(amount, transaction) : 0;
		}
	}

	/** Adapts a {@link ResourceHandler} back to an {@link EnergyHandler} capability. */
	public record EnergyView(ResourceHandler<AmountResource> storage) implements EnergyHandler {
		@Override
		public long getAmountAsLong() {
			long total = 0;
			// Amounts from every slot are summed into a long, so the wrapped storage can have any
			// number of slots and still look like one energy buffer.
			for (int index = 0; index < this.storage.size(); index++) {
				total += this.storage.getAmountAsLong(index);
			}
			return total;
		}

		@Override
		public long getCapacityAsLong() {
			long total = 0;
			for (int index = 0; index < this.storage.size(); index++) {
				// Each slot's capacity is queried for ENERGY specifically, which for AmountStorage
				// is the filter-limited allowed capacity.
				total += this.storage.getCapacityAsLong(index, ENERGY);
			}
			return total;
		}

		@Override
		public int insert(int amount, TransactionContext transaction) {
			// Non-positive requests short-circuit to 0, so the generic storage only receives a
			// positive amount.
			return amount <= 0 ? 0 : this.storage.insert(ENERGY, amount, transaction);
		}

		@Override
		public int extract(int amount, TransactionContext transaction) {
			return amount <= 0 ? 0 : this.storage.extract(ENERGY, amount, transaction);
		}
	}
}

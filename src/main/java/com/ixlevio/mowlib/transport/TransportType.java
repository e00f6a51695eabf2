package com.ixlevio.mowlib.transport;

import com.mojang.serialization.Codec;
import com.ixlevio.mowlib.network.TransferParticlesPayload;
import com.ixlevio.mowlib.storage.ItemEntityAccess;
import com.ixlevio.mowlib.util.MowLibParticles;

import java.util.Objects;
import java.util.function.BiFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of resource that can be stored and moved: items, fluids, energy, experience, and so on.
 *
 * <p>{@code R} is the resource type every transaction and storage API is typed to.
 *
 * <p>Most of the surface is defaulted to generic {@link ResourceHandler} operations or to "nothing",
 * so a new type only overrides what it needs. Types are registered through {@link TransportTypes#KEY}.
 */
public abstract class TransportType<R extends Resource> {
	private final ChatFormatting color;

	protected TransportType(ChatFormatting color) {
		this.color = color;
	}

	/** The storage a physical host should use for this type. */
	public abstract TransportStorage<R> createStorage(TransportStorageHost host);

	/**
	 * Whether the host should send this type's storage to clients. If a type syncs, it should also
	 * provide {@link #getResourceStreamCodec} so the contents have a wire form.
	 */
	public boolean syncsToClient() {
		return false;
	}

	/**
	 * Moves up to {@code amount} units of this type from {@code from} into {@code to}, stacking into
	 * matching stacks via {@link ResourceHandlerUtil#moveStacking}.
	 *
	 * @return the units actually moved.
	 */
	public int transfer(ResourceHandler<R> from, ResourceHandler<R> to, int amount, TransactionContext tx) {
		// The filter accepts every resource, so only `amount` limits the move. Nothing is kept
		// unless the caller commits `tx`.
		return ResourceHandlerUtil.moveStacking(from, to, resource -> true, amount, tx);
	}

	/**
	 * Registers this type's capability for {@code blockEntityType}. The default registers nothing.
	 */
	public <T extends BlockEntity> void registerBlockCapability(
			RegisterCapabilitiesEvent event,
			BlockEntityType<T> blockEntityType,
			BiFunction<T, Direction, ResourceHandler<R>> resolve
	) {
	}

	/**
	 * The handle for whatever this type reads from a block.
	 *
	 * @return the handle for {@code (level, pos, toward)}, or {@code null} for no such capability.
	 */
	@Nullable
	public ResourceHandler<R> getBlockHandler(Level level, BlockPos pos, @Nullable Direction toward) {
		return null;
	}

	/** The handle for an entity that can hold this type, or {@code null}. Default is {@code null}. */
	@Nullable
	public ResourceHandler<R> getEntityHandler(Entity entity, @Nullable Direction toward) {
		return null;
	}

	/** The handle for an item this type reads from, or {@code null}. Default is {@code null}. */
	@Nullable
	public ResourceHandler<R> getItemHandler(ItemAccess access) {
		return null;
	}

	/**
	 * Spits up to {@code amount} units out into the world at {@code from}. The default spits nothing.
	 *
	 * <p>The {@code cause} is who triggered the spit, if anyone.
	 *
	 * @return whether anything was spat.
	 */
	public boolean dropInWorld(ServerLevel level, BlockPos from, ResourceHandler<R> source, int amount, @Nullable ServerPlayer cause) {
		return false;
	}

	/**
	 * Sucks up to {@code amount} units this type holds out of a loose item entity into {@code to},
	 * writing the remainder back to the entity only after the transfer committed. Returns whether
	 * anything was taken.
	 */
	public boolean absorbEntity(ServerLevel level, Entity entity, ResourceHandler<R> to, int amount) {
		// Only item entities holding a non-empty stack can be absorbed. Any other entity returns
		// false without opening a transaction.
		if (entity instanceof ItemEntity itemEntity && !itemEntity.getItem().isEmpty()) {
			ItemEntityAccess access = new ItemEntityAccess(itemEntity);
			ResourceHandler<R> from = getItemHandler(access.access());
			if (from == null) return false;
			// Returning inside this block closes the transaction without committing, so a
			// zero-unit move rolls back.
			try (Transaction tx = Transaction.openRoot()) {
				if (transfer(from, to, amount, tx) <= 0) return false;
				tx.commit();
			}
			// This runs outside the try, after the commit. The entity's stack only changes when
			// the move is kept.
			access.writeBack(level);
			return true;
		}
		return false;
	}

	/**
	 * Pulls up to {@code amount} units this type holds out of the first matching slot of a player's
	 * main inventory into {@code to}. Returns the units taken, or {@code 0}.
	 *
	 * <p>Walks the player's slots and asks {@link #getItemHandler} for each.
	 */
	public int pullFromPlayer(Player player, ResourceHandler<R> to, int amount) {
		Inventory inventory = player.getInventory();
		// Slots 0 to 35 are the hotbar and main inventory. Armor and offhand slots are never read.
		for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
			if (inventory.getItem(i).isEmpty()) continue;
			ResourceHandler<R> from = getItemHandler(ItemAccess.forPlayerSlot(player, i));
			if (from == null) continue;
			try (Transaction tx = Transaction.openRoot()) {
				int moved = transfer(from, to, amount, tx);
				// `continue` closes the transaction uncommitted, so that slot is rolled back and
				// the next is tried. Units are never summed across slots. The first slot that
				// yields anything ends the walk.
				if (moved <= 0) continue;
				tx.commit();
				return moved;
			}
		}
		return 0;
	}

	/** The codec that round-trips a resource to data; {@code null} means it has none. */
	@Nullable
	public Codec<R> getResourceCodec() {
		return null;
	}

	/** The stream codec for synced resources; {@code null} when none exists. */
	@Nullable
	public StreamCodec<RegistryFriendlyByteBuf, R> getResourceStreamCodec() {
		return null;
	}

	/** How an amount of this resource reads, with this type's unit. Default: the raw integer. */
	public String amountText(long amount) {
		return String.valueOf(amount);
	}

	/**
	 * Describes an amount of this resource as text, for a terminal or tooltip: the type's name, then
	 * an amount formatted by {@link #amountText}.
	 */
	public Component describeAmount(R resource, int amount) {
		return Component.empty()
				.append(getName())
				.append(": " + amountText(amount));
	}

	/**
	 * Describes a host's stored total against its capacity, for terminals and tooltips, in this
	 * type's color. An empty resource reads as zero.
	 */
	public Component describeStored(R resource, long total, long capacity) {
		Component description = resource.isEmpty()
				? Component.empty().append(getName()).append(": " + amountText(0))
				: describeAmount(resource, (int) Math.min(Integer.MAX_VALUE, total));
		return Component.empty().append(description).append(" / " + amountText(capacity)).withStyle(color);
	}

	/**
	 * Whether this type is configured by a list of resource entries rather than a single amount cap.
	 * Default: {@code false}.
	 */
	public boolean usesFilterList() {
		return false;
	}

	/**
	 * Whether this type is configured by a single amount cap rather than a list of matched resource
	 * entries. Default is the opposite of {@link #usesFilterList}.
	 */
	public boolean isAmountOnly() {
		// A subclass that overrides `usesFilterList` flips this too, unless it also overrides
		// this.
		return !usesFilterList();
	}

	/**
	 * The resource an item stack names, for reading a host's filter list; {@code null} if the stack
	 * doesn't name this type.
	 */
	@Nullable
	public R resourceFromFilterEntry(ItemStack entry) {
		return null;
	}

	/** The filter entry a target block presents for the given face; empty by default. */
	public ItemStack filterEntryAt(Level level, BlockPos target, Direction face) {
		return ItemStack.EMPTY;
	}

	/** True if two resources are the same kind. Default: equality. */
	public boolean isSameKind(R a, R b) {
		return a.equals(b);
	}

	/** The registry id of a resource of this type; {@code null} for non-registry kinds. */
	@Nullable
	public Identifier getRegistryName(R resource) {
		return null;
	}

	public ChatFormatting getColor() {
		return this.color;
	}

	/** The RGB of {@link #getColor()}, for particle tinting and similar. */
	public int getRgb() {
		TextColor textColor = TextColor.fromLegacyFormat(this.color);
		// `fromLegacyFormat` gives null for non-color formatting such as BOLD. In that case
		// particles fall back to white.
		return textColor != null ? textColor.getValue() : 0xFFFFFF;
	}

	/** This type's own registry id. */
	public Identifier getId() {
		// This throws if the type was never registered. `getName` and every `describe*` method
		// depend on it, so they fail before registration too.
		return Objects.requireNonNull(TransportTypes.REGISTRY.getKey(this), "Transport type is not registered");
	}

	/**
	 * The translated display name of this type, from a {@code transport_type.<namespace>.<path>} key
	 * built from {@link #getId()}.
	 */
	public Component getName() {
		// For example, id `mowlib:items` gives the key `transport_type.mowlib.items`.
		return Component.translatable(getId().toLanguageKey("transport_type"))
				.withStyle(this.color);
	}

	/** Sends transfer particles between two world points to nearby players. */
	public void sendTransferParticles(ServerLevel level, Vec3 from, Vec3 to, @Nullable R resource) {
		TransferParticlesPayload.send(level, this, from, to, resource);
	}

	/**
	 * Adds transfer particles to a level on the client, as a trail in this type's color.
	 * {@code resource} may be {@code null}.
	 */
	public void addTransferParticles(Level level, Vec3 from, Vec3 to, @Nullable R resource, RandomSource random) {
		// The trail is always 6 particles, whatever the amount moved.
		MowLibParticles.addTrailParticles(level, from, to, getRgb(), 6, random);
	}
}

/*
 * Holds one counted amount of a single fixed resource for a host, such as a block entity, that
 * supplies capacity, filtering and change callbacks. Each insert or extract first checks the
 * resource and the host filter, clamps the amount to the room or contents available, then records
 * a snapshot in the journal before changing the count. If a transaction is aborted, the journal
 * restores the count. When the outermost transaction commits with a changed count, the host is
 * told. Reads and writes of saved data go through a single "amount" key.
 */
package com.ixlevio.mowlib.transport;

import com.ixlevio.mowlib.filter.FilterDirection;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Single-slot fungible {@link TransportStorage} for non-item resources such as energy and
 * experience. Stores one resource of a fixed {@link TransportType} - whatever enters is that
 * type's own resource instance. Subclass when the resource needs special handling on removal,
 * such as {@link ExperienceTransportType.Storage}.
 */
public class AmountStorage implements TransportStorage<AmountResource> {
	protected final TransportStorageHost host;
	protected final TransportType<AmountResource> type;
	protected final AmountResource resource;
	/**
	 * Only changed after journal.updateSnapshots, except in deserialize and subclass overrides, so
	 * transactions can undo it.
	 */
	protected int amount;

	public AmountStorage(TransportStorageHost host, TransportType<AmountResource> type, AmountResource resource) {
		this.host = host;
		this.type = type;
		this.resource = resource;
	}

	/**
	 * A negative host capacity is clamped to 0, so the space calculations never see a negative
	 * limit.
	 */
	public int getCapacity() {
		return Math.max(0, this.host.getCapacity(this.type));
	}

	public int getAmount() {
		return this.amount;
	}

	/** Storage capacity intersected with the host's filter capacity cap. */
	protected int getAllowedCapacity() {
		return this.host.filterLimit(this.type, this.resource, this.getCapacity());
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public AmountResource getResource(int index) {
		// The slot reports EMPTY at zero, even though the storage can still accept this.resource.
		return this.amount > 0 ? this.resource : AmountResource.EMPTY;
	}

	@Override
	public long getAmountAsLong(int index) {
		return this.amount;
	}

	@Override
	public long getCapacityAsLong(int index, AmountResource resource) {
		return this.getAllowedCapacity();
	}

	@Override
	public boolean isValid(int index, AmountResource resource) {
		// Extract does not call this method, because it checks the filter in the EXTRACT direction
		// instead of INSERT.
		return this.resource.equals(resource)
				&& this.host.filterAllows(this.type, resource, FilterDirection.INSERT);
	}

	@Override
	public int insert(int index, AmountResource resource, int amount, TransactionContext transaction) {
		TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
		if (!this.isValid(index, resource)) return 0;
		// The clamp covers a count above a lowered cap: with allowed 100 and amount 120 the space
		// is 0, not -20. With amount 40, an offer of 100 inserts 60.
		int space = Math.max(0, this.getAllowedCapacity() - this.amount);
		int inserted = Math.min(amount, space);
		if (inserted > 0) {
			// The snapshot must be taken before the count changes, so that an aborted transaction
			// restores the earlier value.
			this.journal.updateSnapshots(transaction);
			this.amount += inserted;
		}
		return inserted;
	}

	@Override
	public int extract(int index, AmountResource resource, int amount, TransactionContext transaction) {
		TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
		// Matches the resource and the host filter for EXTRACT, but never checks capacity. A count
		// left above a lowered cap can still be drained.
		if (!this.resource.equals(resource)
				|| !this.host.filterAllows(this.type, resource, FilterDirection.EXTRACT)) return 0;
		int extracted = Math.min(amount, this.amount);
		if (extracted > 0) {
			this.journal.updateSnapshots(transaction);
			this.amount -= extracted;
		}
		return extracted;
	}

	@Override
	public @Nullable Component describe() {
		if (this.amount <= 0) return null;
		return this.type.describeStored(this.resource, this.amount, this.getAllowedCapacity());
	}

	/**
	 * Snapshots are plain Integer copies of the count, so reverting just assigns the saved value
	 * back.
	 */
	private final SnapshotJournal<Integer> journal = new SnapshotJournal<>() {
		@Override
		protected Integer createSnapshot() {
			return AmountStorage.this.amount;
		}

		@Override
		protected void revertToSnapshot(Integer snapshot) {
			AmountStorage.this.amount = snapshot;
		}

		@Override
		protected void onRootCommit(Integer originalState) {
			// The host is notified once per outermost commit, and only if the net count changed.
			// Inserting 10 and then extracting 10 in one transaction triggers no callback.
			if (AmountStorage.this.amount != originalState) {
				AmountStorage.this.host.onStorageChanged(AmountStorage.this.type);
			}
		}
	};

	/** Writes the stored amount; an empty storage writes nothing. */
	public void serialize(ValueOutput output) {
		if (this.amount > 0) output.putInt("amount", this.amount);
	}

	public void deserialize(ValueInput input) {
		// A missing key, which serialize leaves out for an empty storage, reads as 0; a negative
		// saved value is also clamped to 0.
		this.amount = Math.max(0, input.getIntOr("amount", 0));
	}
}

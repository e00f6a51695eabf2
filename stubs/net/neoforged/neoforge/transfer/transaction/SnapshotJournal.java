// Stand-in for NeoForge's SnapshotJournal: only what MowLib calls.
package net.neoforged.neoforge.transfer.transaction;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * State that takes part in transactions: a snapshot is taken the first time it changes in each
 * transaction level, restored when that level rolls back, kept for the parent when it commits.
 */
public abstract class SnapshotJournal<T> {
    private final Map<Transaction, T> snapshots = new IdentityHashMap<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called after the outermost transaction committed, with the state from before it. */
    protected void onRootCommit(T originalState) {
    }

    /** Called once every journal of the outermost transaction has had its {@link #onRootCommit}. */
    protected void afterRootCommit() {
    }

    /** Call before changing the state inside {@code transaction}. */
    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        if (!this.snapshots.containsKey(tx)) {
            this.snapshots.put(tx, createSnapshot());
            tx.enlist(this);
        }
    }

    void closed(Transaction tx, boolean committed) {
        T snapshot = this.snapshots.remove(tx);
        if (!committed) {
            revertToSnapshot(snapshot);
        } else if (!this.snapshots.containsKey(tx.parent())) {
            // The parent had no snapshot yet: this one is the state from before the parent changed it.
            this.snapshots.put(tx.parent(), snapshot);
            tx.parent().enlist(this);
        }
    }

    void rootCommitted(Transaction tx) {
        onRootCommit(this.snapshots.remove(tx));
    }
}

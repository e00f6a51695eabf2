// Stand-in for NeoForge's Transaction: only what MowLib calls.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A level of a stack of nested transactions. Journals enlisted in it are reverted when it closes
 * uncommitted, handed to the parent when it commits, and told of the outermost commit.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    public enum Lifecycle { NONE, OPEN }

    private static final ThreadLocal<List<Transaction>> OPEN = ThreadLocal.withInitial(ArrayList::new);

    private final @Nullable Transaction parent;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean committed;
    private boolean closed;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
    }

    public static Transaction openRoot() {
        return open(null);
    }

    /** Opens a transaction nested in {@code parent}, which must be the innermost open one; null opens a root. */
    public static Transaction open(@Nullable TransactionContext parent) {
        List<Transaction> open = OPEN.get();
        Transaction innermost = open.isEmpty() ? null : open.getLast();
        if (parent != innermost) {
            throw new IllegalStateException(parent == null
                    ? "A root transaction cannot open while another is open"
                    : "A nested transaction must open in the innermost open transaction");
        }
        Transaction transaction = new Transaction((Transaction) parent);
        open.add(transaction);
        return transaction;
    }

    public static Lifecycle getLifecycle() {
        return OPEN.get().isEmpty() ? Lifecycle.NONE : Lifecycle.OPEN;
    }

    public static @Nullable TransactionContext getCurrentOpenedTransaction() {
        List<Transaction> open = OPEN.get();
        return open.isEmpty() ? null : open.getLast();
    }

    @Nullable Transaction parent() {
        return this.parent;
    }

    void enlist(SnapshotJournal<?> journal) {
        this.journals.add(journal);
    }

    public void commit() {
        this.committed = true;
        close();
    }

    /** Rolls back unless committed; closing twice does nothing (try-with-resources after a commit). */
    @Override
    public void close() {
        if (this.closed) return;
        List<Transaction> open = OPEN.get();
        if (open.getLast() != this) throw new IllegalStateException("Only the innermost transaction can close");
        this.closed = true;
        if (this.committed && this.parent == null) {
            // Popped first, so root-commit callbacks may open transactions of their own.
            open.removeLast();
            for (SnapshotJournal<?> journal : this.journals) journal.rootCommitted(this);
            for (SnapshotJournal<?> journal : this.journals) journal.afterRootCommit();
            return;
        }
        // Reverted last-first; handed to the parent in the order they were enlisted.
        for (SnapshotJournal<?> journal : this.committed ? this.journals : this.journals.reversed())
            journal.closed(this, this.committed);
        open.removeLast();
    }
}

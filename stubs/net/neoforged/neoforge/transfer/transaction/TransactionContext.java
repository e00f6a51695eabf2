// Stand-in for NeoForge's TransactionContext: only what MowLib calls.
package net.neoforged.neoforge.transfer.transaction;

/** A transaction as handed to handlers; every context here is a {@link Transaction}. */
public interface TransactionContext {
}

// Stand-in for NeoForge's EnergyHandler: only what MowLib calls.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** A single pool of energy. */
public interface EnergyHandler {
    long getAmountAsLong();

    long getCapacityAsLong();

    /** @return the amount inserted */
    int insert(int amount, TransactionContext transaction);

    /** @return the amount extracted */
    int extract(int amount, TransactionContext transaction);
}

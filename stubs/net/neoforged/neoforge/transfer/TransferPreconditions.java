// Stand-in for NeoForge's TransferPreconditions: only what MowLib calls.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

public final class TransferPreconditions {
    private TransferPreconditions() {
    }

    public static void checkNonEmptyNonNegative(Resource resource, int amount) {
        if (resource.isEmpty()) throw new IllegalArgumentException("Resource must not be empty");
        if (amount < 0) throw new IllegalArgumentException("Amount must not be negative: " + amount);
    }
}

// Stand-in for NeoForge's ResourceHandlerUtil: only what MowLib calls.
package net.neoforged.neoforge.transfer;

import java.util.function.Predicate;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

public final class ResourceHandlerUtil {
    private ResourceHandlerUtil() {
    }

    /** Whether every index is empty or holds nothing. */
    public static boolean isEmpty(ResourceHandler<?> handler) {
        for (int index = 0; index < handler.size(); index++) {
            if (!handler.getResource(index).isEmpty() && handler.getAmountAsLong(index) > 0) return false;
        }
        return true;
    }

    /** Inserts into the indices already holding {@code resource} first, then into the others. */
    public static <T extends Resource> int insertStacking(ResourceHandler<T> handler, T resource, int amount,
            TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        int inserted = 0;
        for (int index = 0; index < handler.size() && inserted < amount; index++) {
            if (resource.equals(handler.getResource(index))) {
                inserted += handler.insert(index, resource, amount - inserted, transaction);
            }
        }
        for (int index = 0; index < handler.size() && inserted < amount; index++) {
            if (!resource.equals(handler.getResource(index))) {
                inserted += handler.insert(index, resource, amount - inserted, transaction);
            }
        }
        return inserted;
    }

    /** The first stored resource passing {@code filter} that can really be extracted (tried and rolled back). */
    public static <T extends Resource> @Nullable T findExtractableResource(ResourceHandler<T> handler,
            Predicate<T> filter, TransactionContext transaction) {
        for (int index = 0; index < handler.size(); index++) {
            T resource = handler.getResource(index);
            if (resource.isEmpty() || !filter.test(resource)) continue;
            try (Transaction attempt = Transaction.open(transaction)) {
                if (handler.extract(index, resource, 1, attempt) > 0) return resource;
            }
        }
        return null;
    }

    /**
     * Moves up to {@code amount} of the resources passing {@code filter} from {@code from} into
     * {@code to}, index by index, stacking into matching indices first.
     *
     * @return the amount moved
     */
    public static <T extends Resource> int moveStacking(ResourceHandler<T> from, ResourceHandler<T> to,
            Predicate<T> filter, int amount, TransactionContext transaction) {
        int moved = 0;
        for (int index = 0; index < from.size() && moved < amount; index++) {
            T resource = from.getResource(index);
            if (resource.isEmpty() || !filter.test(resource)) continue;
            int fits;
            // First try what is asked for; if the target takes less, roll back and move exactly that.
            try (Transaction attempt = Transaction.open(transaction)) {
                int extracted = from.extract(index, resource, amount - moved, attempt);
                if (extracted <= 0) continue;
                fits = insertStacking(to, resource, extracted, attempt);
                if (fits == extracted) {
                    attempt.commit();
                    moved += fits;
                    continue;
                }
            }
            if (fits <= 0) continue;
            try (Transaction attempt = Transaction.open(transaction)) {
                int extracted = from.extract(index, resource, fits, attempt);
                if (extracted > 0 && insertStacking(to, resource, extracted, attempt) == extracted) {
                    attempt.commit();
                    moved += extracted;
                }
            }
        }
        return moved;
    }
}

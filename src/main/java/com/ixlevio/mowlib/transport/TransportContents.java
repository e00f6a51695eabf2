package com.ixlevio.mowlib.transport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * An immutable set of resources with amounts, for the same {@link TransportType type}.
 *
 * @param type the transport type of all the contents
 */
public record TransportContents<R extends Resource>(TransportType<R> type, List<ResourceStack<R>> contents) {

    /** Saving the contents has to know the resource type (for the codec), hence the dispatch. */
    public static final Codec<TransportContents<?>> CODEC = TransportTypes.REGISTRY.byNameCodec()
            .dispatch("type", TransportContents::type, t -> codecFor(t));
    /**
     * The network codec reuses the dispatch codec, so it has the same need for a registered type
     * with a resource codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TransportContents<?>> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public TransportContents {
        // The copy keeps the record immutable whatever list the caller passes. List.copyOf also
        // rejects null elements.
        contents = List.copyOf(contents);
    }

    public static <R extends Resource> TransportContents<R> empty(TransportType<R> type) {
        return new TransportContents<>(type, List.of());
    }

    private static <R extends Resource> MapCodec<TransportContents<R>> codecFor(TransportType<R> type) {
        Codec<R> resourceCodec = type.getResourceCodec();
        // A type without a resource codec fails only when its contents are encoded or decoded, not
        // when the type is registered.
        if (resourceCodec == null) {
            throw new IllegalStateException("Transport type " + type.getId() + " has no resource codec, so it can't be saved");
        }
        // Each entry is saved as a resource field and an amount field.
        Codec<ResourceStack<R>> stackCodec = RecordCodecBuilder.create(instance -> instance.group(
                resourceCodec.fieldOf("resource").forGetter(ResourceStack::resource),
                Codec.INT.fieldOf("amount").forGetter(ResourceStack::amount)
        ).apply(instance, ResourceStack::new));
        return stackCodec.listOf().fieldOf("contents")
                .xmap(list -> new TransportContents<>(type, list), TransportContents::contents);
    }

    public boolean isEmpty() {
        return contents.isEmpty();
    }

    public int totalAmount() {
        return contents.stream().mapToInt(ResourceStack::amount).sum();
    }

    /**
     * @return a copy with {@code amount} more of {@code resource} added (merging if it's already present)
     */
    public TransportContents<R> plus(R resource, int amount) {
        List<ResourceStack<R>> list = new ArrayList<>(contents);
        for (int i = 0; i < list.size(); i++) {
            // Entries merge by resource equality, so building only through plus gives at most one
            // entry per resource. The amount is not checked.
            if (list.get(i).resource().equals(resource)) {
                list.set(i, new ResourceStack<>(resource, list.get(i).amount() + amount));
                return new TransportContents<>(type, list);
            }
        }
        list.add(new ResourceStack<>(resource, amount));
        return new TransportContents<>(type, list);
    }

    /**
     * Extracts everything available from every slot of the handler.
     *
     * @return the extracted contents
     */
    public static <R extends Resource> TransportContents<R> extractAll(TransportType<R> type, ResourceHandler<R> handler,
            TransactionContext transaction) {
        TransportContents<R> extracted = empty(type);
        for (int i = 0; i < handler.size(); i++) {
            R resource = handler.getResource(i);
            int amount = handler.getAmountAsInt(i);
            // Empty slots and slots holding an amount of zero or less are skipped.
            if (resource.isEmpty() || amount <= 0) continue;
            // Only what the handler actually released is recorded, which may be less than the slot
            // held.
            int moved = handler.extract(i, resource, amount, transaction);
            if (moved > 0) extracted = extracted.plus(resource, moved);
        }
        return extracted;
    }

    /**
     * Inserts as much of the contents as possible into the handler.
     *
     * @return the contents that could not be inserted
     */
    public TransportContents<R> insertInto(ResourceHandler<R> handler, TransactionContext transaction) {
        List<ResourceStack<R>> remaining = new ArrayList<>();
        for (ResourceStack<R> entry : contents) {
            // Inserts by resource, not by slot, so the handler picks the slots. Any part that does
            // not fit is kept per entry. The result is empty when everything fit.
            int moved = handler.insert(entry.resource(), entry.amount(), transaction);
            if (moved < entry.amount()) {
                remaining.add(new ResourceStack<>(entry.resource(), entry.amount() - moved));
            }
        }
        return new TransportContents<>(type, remaining);
    }
}

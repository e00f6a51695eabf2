package com.ixlevio.mowlib.paging;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.ixlevio.mowlib.storage.CBBulkItemHandler;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;

/**
 * A book of one-stack pages: {@code pages} pages, the open one at {@code page}, and one stack
 * per page, indexed by page. This is what a paged item's
 * {@link com.ixlevio.mowlib.registry.MowLibDataComponents#PAGED_CONTENTS} component holds.
 */
public record PagedContents(int pages, int page, List<ResourceStack<ItemResource>> stacks) {

    /** Pages used when the encoded contents do not say how many there are. */
    public static final int DEFAULT_PAGES = 8;

    /**
     * Pages must be 1 to 256 and default to 8 when missing. The page is unchecked here and wrapped
     * on read. Missing stacks read as none.
     */
    public static final Codec<PagedContents> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(1, 256).optionalFieldOf("pages", DEFAULT_PAGES).forGetter(PagedContents::pages),
            Codec.INT.optionalFieldOf("page", 0).forGetter(PagedContents::page),
            CBBulkItemHandler.STACK_CODEC.listOf().optionalFieldOf("stacks", List.of()).forGetter(PagedContents::stacks)
    ).apply(instance, PagedContents::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, PagedContents> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public PagedContents {
        // Immutable copy, so later changes to the caller's list cannot reach the component value.
        // List.copyOf throws on a null list or element.
        stacks = List.copyOf(stacks);
    }

    public static PagedContents empty(int pages) {
        return new PagedContents(pages, 0, List.of());
    }

    /** {@link #page} wrapped into range. */
    public int selectedPage() {
        // Example: page 9 of 8 reads as 1, and -1 as 7. Needs pages above zero.
        return Math.floorMod(page, pages);
    }

    public PagedContents withPage(int newPage) {
        return new PagedContents(pages, Math.floorMod(newPage, pages), stacks);
    }

    /** The stored stack on a page, or an empty stack if that page holds nothing. */
    public ResourceStack<ItemResource> stack(int index) {
        // The list may be shorter than the page count; pages past its end read as empty.
        return index >= 0 && index < stacks.size() ? stacks.get(index) : new ResourceStack<>(ItemResource.EMPTY, 0);
    }

    public long totalAmount() {
        long total = 0;
        for (ResourceStack<ItemResource> stack : stacks)
            total += stack.amount();
        return total;
    }

    /** Total fill across all pages. */
    public float fullness(int pageCapacity) {
        // The product is taken in long so it cannot overflow int. Example: 4096 items over 8 pages
        // of 1024 gives 0.5.
        return (float) totalAmount() / ((long) pageCapacity * pages);
    }

    /** A {@link CBBulkItemHandler} with one slot per page, holding exactly these contents. */
    public CBBulkItemHandler toHandler(int pageCapacity, Predicate<ItemResource> accepts, Runnable onChange) {
        CBBulkItemHandler items = new CBBulkItemHandler(pages, pageCapacity, accepts, onChange);
        // Entries beyond the page count are dropped. Empty entries leave their slot empty.
        for (int i = 0; i < Math.min(stacks.size(), pages); i++) {
            ResourceStack<ItemResource> stack = stacks.get(i);
            if (!stack.isEmpty())
                items.set(i, stack.resource(), stack.amount());
        }
        return items;
    }
}

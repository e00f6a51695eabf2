package com.ixlevio.mowlib.paging;

import com.ixlevio.mowlib.storage.CBBulkItemHandler;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Paged storage held by a block entity: one storage slot per page, plus the open page. Changes
 * mark the owner dirty and send a block update to clients.
 */
public class PagedStorage {

    private static final String TAG_PAGES = "pages";
    private static final String TAG_PAGE = "page";

    private final BlockEntity owner;
    private final int pageCapacity;
    private final int defaultPages;
    private final Predicate<ItemResource> accepts;
    private final Runnable onChanged;

    private CBBulkItemHandler items;
    private int page = 0;

    public PagedStorage(BlockEntity owner, int pageCapacity, int defaultPages, Predicate<ItemResource> accepts, Runnable onChanged) {
        this.owner = owner;
        this.pageCapacity = pageCapacity;
        this.defaultPages = defaultPages;
        this.accepts = accepts;
        this.onChanged = onChanged;
        // Starts with the default page count; either load replaces the handler, page count
        // included.
        this.items = newHandler(defaultPages);
    }

    private CBBulkItemHandler newHandler(int pages) {
        return new CBBulkItemHandler(pages, pageCapacity, accepts, this::contentsChanged);
    }

    public CBBulkItemHandler getItems() {
        return items;
    }

    public int getPageCapacity() {
        return pageCapacity;
    }

    public int getPageCount() {
        return items.size();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int newPage) {
        // Any value wraps into range, so turnPage never checks bounds. It marks dirty and syncs
        // even when the page is unchanged.
        page = Math.floorMod(newPage, getPageCount());
        owner.setChanged();
        sync();
    }

    public void turnPage(int direction) {
        setPage(page + direction);
    }

    /** The open page's stack, capped at its max stack size. */
    public ItemStack getOpenPageStack() {
        ItemResource resource = items.getResource(page);
        if (resource.isEmpty())
            return ItemStack.EMPTY;
        // The amount is capped at the max stack size before the cast, so it fits in an int.
        // Example: 300 stored with a max of 64 gives a stack of 64.
        return resource.toStack((int) Math.min(items.getAmountAsLong(page), resource.getMaxStackSize()));
    }

    /** Inserts a copy of the stack into the open page and returns how many were taken; the stack itself is not changed. */
    public int insertIntoOpenPage(ItemStack stack) {
        if (stack.isEmpty())
            return 0;
        // Committed at once, so the insert is real. The caller must shrink its own stack by the
        // returned count.
        try (Transaction transaction = Transaction.openRoot()) {
            int inserted = items.insert(page, ItemResource.of(stack), stack.getCount(), transaction);
            transaction.commit();
            return inserted;
        }
    }

    /** Takes up to {@code maxAmount} from the open page, capped at a max stack size. */
    public ItemStack extractFromOpenPage(int maxAmount) {
        ItemResource resource = items.getResource(page);
        if (resource.isEmpty())
            return ItemStack.EMPTY;
        // A larger maxAmount still yields at most one stack.
        int amount = Math.min(maxAmount, resource.getMaxStackSize());
        try (Transaction transaction = Transaction.openRoot()) {
            int extracted = items.extract(page, resource, amount, transaction);
            transaction.commit();
            return resource.toStack(extracted);
        }
    }

    private void contentsChanged() {
        owner.setChanged();
        onChanged.run();
        sync();
    }

    private void sync() {
        Level level = owner.getLevel();
        // Only the server sends block updates. With no level, nothing is sent.
        if (level != null && !level.isClientSide())
            level.sendBlockUpdated(owner.getBlockPos(), owner.getBlockState(), owner.getBlockState(), Block.UPDATE_CLIENTS);
    }

    /** The stored state as a component value. */
    public PagedContents toContents() {
        return new PagedContents(getPageCount(), page, items.copyToList());
    }

    /** Replaces the stored state, page count included, with the given contents. */
    public void load(PagedContents contents) {
        // The new handler keeps the same capacity and filter, and its change callback points back
        // here.
        items = contents.toHandler(pageCapacity, accepts, this::contentsChanged);
        page = contents.selectedPage();
        // Loading from a component counts as a change: it marks dirty, runs onChanged and updates
        // clients.
        contentsChanged();
    }

    public void save(ValueOutput output) {
        output.putInt(TAG_PAGES, getPageCount());
        output.putInt(TAG_PAGE, page);
        items.serialize(output);
    }

    public void load(ValueInput input) {
        // Unlike loading from a component, this rebuilds state without marking dirty, running
        // onChanged or syncing.
        items = newHandler(input.getIntOr(TAG_PAGES, defaultPages));
        items.deserialize(input);
        // The saved page is wrapped against the loaded page count, so it stays in range even if
        // the count differs.
        page = Math.floorMod(input.getIntOr(TAG_PAGE, 0), getPageCount());
    }
}

package com.ixlevio.mowlib.paging;

import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.storage.CBBulkItemHandler;
import com.ixlevio.mowlib.storage.StorageInteractions;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Stack-borne storage divided into pages. The operations are written once, on the stack; the
 * item supplies the policy and keeps no state of its own.
 * <p>
 * The state lives in the {@link PagedContents} component, so every change here is a component
 * write.
 */
public interface IPagedStorageItem extends IPageable {

    /** Capacity of one page. */
    int pageCapacity(ItemStack self);

    /** Pages a stack starts with when it has no contents component yet. */
    int defaultPages(ItemStack self);

    /** Whether the resource may be stored in this item. */
    boolean accepts(ItemStack self, ItemResource resource);

    /** Whether it takes anything in. */
    default boolean allowsInsert(ItemStack self) {
        return true;
    }

    /** Whether it hands anything out of the given page. */
    default boolean allowsTakeOut(ItemStack self, int page) {
        return true;
    }

    /** The stored state. Never null: a blank stack reads as {@link PagedContents#empty}. */
    default PagedContents contents(ItemStack self) {
        PagedContents contents = self.get(MowLibDataComponents.PAGED_CONTENTS.get());
        // A blank stack gets fresh empty contents that are not written back, so reading never adds
        // the component.
        return contents != null ? contents : PagedContents.empty(defaultPages(self));
    }

    default void setContents(ItemStack self, PagedContents contents) {
        self.set(MowLibDataComponents.PAGED_CONTENTS.get(), contents);
    }

    /** How full the item reads, across every page, not just the open one. */
    default float fullness(ItemStack self) {
        return contents(self).fullness(pageCapacity(self));
    }

    @Override
    default int getPageCount(ItemStack self) {
        return contents(self).pages();
    }

    @Override
    default int getPage(ItemStack self) {
        return contents(self).selectedPage();
    }

    @Override
    default void setPage(ItemStack self, int page) {
        // Even a page turn replaces the whole component value.
        setContents(self, contents(self).withPage(page));
    }

    /**
     * Lays as much of one stack as fits into the pages and writes the result back. Inserts
     * mutate the handler; the component write-back is what actually stores it.
     */
    default int insert(ItemStack self, ItemStack stack, boolean simulate) {
        // When there is nothing to store or inserts are refused, no handler is built and nothing
        // is written.
        if (stack.isEmpty() || !allowsInsert(self))
            return 0;
        ItemResource incoming = ItemResource.of(stack);
        if (!accepts(self, incoming))
            return 0;

        PagedContents contents = contents(self);
        // The handler's change callback does nothing; the whole result is written back at once
        // below.
        CBBulkItemHandler items = contents.toHandler(pageCapacity(self), resource -> accepts(self, resource), () -> {
        });
        int inserted = StorageInteractions.insertStack(items, stack, simulate);
        // A simulated or zero insert leaves the component untouched. The page is kept as stored,
        // not wrapped.
        if (!simulate && inserted > 0)
            setContents(self, new PagedContents(contents.pages(), contents.page(), items.copyToList()));
        return inserted;
    }

    /** Takes from the selected page, if it allows taking out, up to its max stack size, and writes back. */
    default ItemStack extractSelected(ItemStack self) {
        PagedContents contents = contents(self);
        CBBulkItemHandler items = contents.toHandler(pageCapacity(self), resource -> accepts(self, resource), () -> {
        });
        // Wrapped into range, and this wrapped page is what gets written back.
        int page = contents.selectedPage();
        ItemResource resource = items.getResource(page);
        if (resource.isEmpty() || !allowsTakeOut(self, page))
            return ItemStack.EMPTY;

        // Committed before the write-back, so the copied list already holds the reduced amount.
        try (Transaction transaction = Transaction.openRoot()) {
            int extracted = items.extract(page, resource, resource.getMaxStackSize(), transaction);
            transaction.commit();
            setContents(self, new PagedContents(contents.pages(), page, items.copyToList()));
            return resource.toStack(extracted);
        }
    }
}

package com.ixlevio.mowlib.paging;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;

/**
 * The words for a page, one translation set shared by everything that talks about pages.
 */
public final class PageText {

    /**
     * Every key starts with this, as in page.mowlib.page and page.mowlib.contents, so one set of
     * translations covers all page text.
     */
    private static final String PREFIX = "page.mowlib.";

    private PageText() {
    }

    /** The page number (one-based) and page count. */
    public static MutableComponent page(int page, int pages) {
        // Pages are zero-based in code and one-based in text, so page 0 of 8 reads as 1 and 8.
        return Component.translatable(PREFIX + "page", page + 1, pages);
    }

    /** An amount and the resource's name. */
    public static MutableComponent stack(ItemResource resource, long amount) {
        return Component.translatable(PREFIX + "stack", amount, resource.getHoverName());
    }

    /** As {@link #stack(ItemResource, long)}, or the empty text for an empty stack. */
    public static MutableComponent stack(ResourceStack<ItemResource> stack) {
        // An empty stack gets its own key rather than a zero amount with a blank name.
        return stack.isEmpty() ? Component.translatable(PREFIX + "empty") : stack(stack.resource(), stack.amount());
    }

    public static MutableComponent stack(ItemStack stack) {
        return stack.isEmpty() ? Component.translatable(PREFIX + "empty") : stack(ItemResource.of(stack), stack.getCount());
    }

    /** One line per page: the page number, the page count and what the page holds. */
    public static MutableComponent line(PagedContents contents, int page) {
        // stack(page) gives an empty stack past the end of the list, so any page in range gets a
        // line.
        return Component.translatable(PREFIX + "contents", page + 1, contents.pages(), stack(contents.stack(page)));
    }

    /** {@link #line} for a container that describes the page contents itself. */
    public static MutableComponent line(int page, int pages, Component what) {
        return Component.translatable(PREFIX + "contents", page + 1, pages, what);
    }

    /** {@link #line} for the page that is open. */
    public static MutableComponent selectedLine(PagedContents contents) {
        return line(contents, contents.selectedPage());
    }
}

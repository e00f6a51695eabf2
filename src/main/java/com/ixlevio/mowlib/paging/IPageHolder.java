package com.ixlevio.mowlib.paging;

/**
 * Something with a book-style page selection that holds the page number directly, such as a
 * block entity. Items implement {@link IPageable} instead, which keeps the page on the stack.
 */
public interface IPageHolder {

    int getPageCount();

    int getPage();

    /** Sets the selected page. */
    void setPage(int page);

    /** Turns the page by {@code direction}, wrapping around the end. */
    default void turnPage(int direction) {
        int count = getPageCount();
        // With no pages there is nothing to select. floorMod wraps both ways, so page 0 turned by
        // -1 of 8 gives 7.
        if (count > 0)
            setPage(Math.floorMod(getPage() + direction, count));
    }
}

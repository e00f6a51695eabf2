package com.ixlevio.mowlib.reading;

import com.ixlevio.mowlib.paging.PagedContents;

import java.util.List;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The answer an {@link IReadableBlock} or {@link IReadableItem} gives: lines for the
 * screen, optional paged contents, and the flag that the server has to answer first
 * ({@link IServerReadable}).
 */
public record ReadingPaper(List<Component> lines, @Nullable PagedContents pages, boolean askServer)
{
    public ReadingPaper
    {
        // Copied so that later changes to the caller's list do not reach the paper. List.copyOf
        // also throws NullPointerException on a null line.
        lines = List.copyOf(lines);
    }

    public static ReadingPaper of(final List<Component> lines)
    {
        return new ReadingPaper(lines, null, false);
    }

    /** A paper with paged contents alongside its lines. */
    public static ReadingPaper withPages(final List<Component> lines, @Nullable final PagedContents pages)
    {
        return new ReadingPaper(lines, pages, false);
    }

    public static ReadingPaper fromServer(final List<Component> lines)
    {
        return new ReadingPaper(lines, null, true);
    }

    /** The paged contents, or {@code null} for a flat list. */
    @Nullable
    public PagedContents pages()
    {
        return this.pages;
    }

}

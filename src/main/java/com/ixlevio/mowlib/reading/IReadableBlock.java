package com.ixlevio.mowlib.reading;

import org.jetbrains.annotations.Nullable;

/**
 * A block that shows information on screen while it is looked at.
 *
 * <ul>
 *   <li>Put the logic on the block (or its {@link net.minecraft.world.level.block.entity.BlockEntity}):
 *       this interface is consulted before any registered reader.</li>
 *   <li>Handle a block from outside: register a {@link ReadingRegistry.BlockReader}
 *       through {@link ReadingRegistry#addBlockReader(ReadingRegistry.BlockReader)}.</li>
 * </ul>
 */
public interface IReadableBlock
{
    /** Return the text to show, or {@code null} to defer to any remaining providers. */
    @Nullable
    ReadingPaper read(ReadingContext context);
}

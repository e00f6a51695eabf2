package com.ixlevio.mowlib.link;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A block entity that the linking tool links to others. It owns its outgoing {@link LinkList}.
 */
public interface ILinkable
{
    LinkList getLinkList();

    /** Whether a link to {@code target} is within reach. */
    boolean isInLinkRange(BlockPos target);

    /** The reach of links, in blocks from this position. */
    int getLinkRange();

    int getMaxLinks();

    /** Called after the link list changed, e.g. to save and sync it. */
    void onLinksChanged();

    /** RGB colour of the beams drawn for this linkable's links. */
    int getLinkColor();

    /** Where the beams of its links start and end. */
    Vec3 getLinkPoint();

    BlockPos getBlockPos();

    @Nullable
    Level getLevel();
}

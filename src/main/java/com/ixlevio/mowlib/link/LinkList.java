package com.ixlevio.mowlib.link;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Owns one object's outgoing link list and all link mutations. {@link #add} keeps links one-directional
 * by dropping the target's link back to the host, and {@link #flip} reverses the direction of an
 * existing link between two linkables.
 */
public class LinkList
{
    /**
     * Save omits this key when the list is empty, and load reads a missing key as no links.
     */
    private static final String KEY = "links";

    private final ILinkable host;
    private final List<BlockPos> links = new ArrayList<>();

    public LinkList(ILinkable host)
    {
        this.host = host;
    }

    /**
     * Returns an unmodifiable copy, so callers can't change the links through it and won't see
     * later changes.
     */
    public List<BlockPos> get() { return List.copyOf(links); }

    public BlockPos get(int index) { return links.get(index); }

    public int size() { return links.size(); }

    public boolean isEmpty() { return links.isEmpty(); }

    public boolean contains(BlockPos target) { return links.contains(target); }

    /**
     * Adds {@code target} as an outgoing link. If the target links back to the host, that link is
     * removed so the two never point at each other. Adding something it already links to counts as
     * a success rather than a failure.
     */
    public LinkResult add(BlockPos target)
    {
        BlockPos hostPos = host.getBlockPos();
        if(target.equals(hostPos)) return LinkResult.SELF;
        // This check comes before the range and capacity checks. An existing link still reports
        // success even if the host is now full or the target is now out of range.
        if(this.links.contains(target)) return LinkResult.ADDED;
        if(!this.host.isInLinkRange(target)) return LinkResult.OUT_OF_RANGE;
        if(this.links.size() >= this.host.getMaxLinks()) return LinkResult.FULL;

        // Stored immutable so that a mutable position from the caller can't change the stored
        // entry later.
        this.links.add(target.immutable());
        this.host.onLinksChanged();

        Level level = this.host.getLevel();
        // The back link is only dropped when the target's block entity is present and linkable at
        // this moment.
        if(level != null && level.getBlockEntity(target) instanceof ILinkable otherLinkable)
            otherLinkable.getLinkList().remove(hostPos);
        return LinkResult.ADDED;
    }

    public boolean remove(BlockPos target)
    {
        if(!this.links.remove(target)) return false;

        this.host.onLinksChanged();
        return true;
    }

    public void removeAll(Collection<BlockPos> targets)
    {
        if(this.links.removeAll(targets)) this.host.onLinksChanged();
    }

    /**
     * Toggles a link to {@code target}: removes it if present, adds it otherwise.
     */
    public LinkResult toggle(BlockPos target)
    {
        if(target.equals(this.host.getBlockPos())) return LinkResult.SELF;
        if(remove(target)) return LinkResult.REMOVED;
        return add(target);
    }

    /**
     * Reverses the link between this end and {@code other}: whichever end currently points at the
     * other is made to be pointed at instead. If the reversed link can't be added, the original link
     * is restored.
     *
     * @see LinkResult for the discrete result types.
     */
    public LinkResult flip(BlockPos other)
    {
        Level level = this.host.getLevel();
        if(level == null || !(level.getBlockEntity(other) instanceof ILinkable otherLinkable))
            return LinkResult.NOT_LINKABLE;

        BlockPos hostPos = this.host.getBlockPos();
        ILinkable receiver, sender;

        // Since add drops any back link, at most one of these two directions should hold.
        if(this.links.contains(other))  ///Host -> other.
        {
            sender = this.host;
            receiver = otherLinkable;
        }
        else if(otherLinkable.getLinkList().contains(hostPos)) ///Other -> host.
        {
            sender = otherLinkable;
            receiver = this.host;
        }
        else
            return LinkResult.NOT_LINKABLE;

        // The old link is removed before the add, so the pair never points both ways. If the add
        // is refused, the link is restored below.
        int index = sender.getLinkList().links.indexOf(receiver.getBlockPos());
        sender.getLinkList().remove(receiver.getBlockPos());
        LinkResult result = receiver.getLinkList().add(sender.getBlockPos());

        if(!result.changed())
        {
            ///The reversed link was refused, put the original one back.
            sender.getLinkList().links.add(index, receiver.getBlockPos().immutable());
            sender.onLinksChanged();
        }

        return result;
    }

    public void save(ValueOutput output)
    {
        if(!this.links.isEmpty()) output.store(KEY, BlockPos.CODEC.listOf(), this.links);
    }

    public void load(ValueInput input)
    {
        // Cleared first so that loading replaces the links rather than appending to them.
        this.links.clear();
        input.read(KEY, BlockPos.CODEC.listOf()).ifPresent(this.links::addAll);
    }

    /**
     * Removes every link pointing at {@code pos} from the linkables in loaded chunks around it.
     *
     * @param level The level to search.
     * @param pos   The position links should no longer point at.
     * @param range The block range around {@code pos} to search.
     */
    public static void removeLinksTo(ServerLevel level, BlockPos pos, int range)
    {
        // For example, range 20 gives 20 >> 4 = 1, plus 1 = 2 chunks on each side, a 5x5 square of
        // chunks. The extra chunk covers a pos near a chunk edge. The shift rounds down, so x = -1
        // maps to chunk -1.
        int chunkRange = (range >> 4) + 1;
        int centreX = pos.getX() >> 4, centreZ = pos.getZ() >> 4;

        for(int cx = centreX - chunkRange; cx <= centreX + chunkRange; cx++)
            for(int cz = centreZ - chunkRange; cz <= centreZ + chunkRange; cz++)
            {
                // Links held in unloaded chunks are left pointing at pos.
                if(!level.hasChunk(cx, cz)) continue;
                for(BlockEntity blockEntity : level.getChunk(cx, cz).getBlockEntities().values())
                    if(blockEntity instanceof ILinkable sender && !blockEntity.getBlockPos().equals(pos))
                        sender.getLinkList().remove(pos);
            }
    }
}

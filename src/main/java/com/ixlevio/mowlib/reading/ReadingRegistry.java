package com.ixlevio.mowlib.reading;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Registrations that put text on the reading screen: block readers and extra label
 * lines for blocks and entities.
 */
public final class ReadingRegistry
{
    private ReadingRegistry() {}

    /** Provider for blocks that do not implement {@link IReadableBlock} themselves. */
    @FunctionalInterface
    public interface BlockReader
    {
        @Nullable ReadingPaper read(ReadingContext context);
    }

    /**
     * Copy-on-write, so a reader can be added while the list is being iterated. Each add copies
     * the list.
     */
    private static final List<BlockReader> BLOCK_READERS = new CopyOnWriteArrayList<>();

    /** Extra label lines for a block, added on the server. */
    @FunctionalInterface
    public interface BlockLabelLines
    {
        void addLines(ServerLevel level, BlockPos pos, Player player, List<Component> lines);
    }

    private static final List<BlockLabelLines> BLOCK_LABELS = new CopyOnWriteArrayList<>();

    /** Extra lines for a mob below effects and breeding state. */
    @FunctionalInterface
    public interface EntityLabelLines
    {
        void addLines(Entity entity, Player player, List<Component> lines);
    }

    private static final List<EntityLabelLines> ENTITY_LABELS = new CopyOnWriteArrayList<>();

    public static void addBlockReader(final BlockReader reader)
    {
        // Readers are asked in registration order, and the first non-null answer wins.
        BLOCK_READERS.add(reader);
    }

    public static void addBlockLabelLines(final BlockLabelLines provider)
    {
        BLOCK_LABELS.add(provider);
    }

    public static void addEntityLabelLines(final EntityLabelLines provider)
    {
        ENTITY_LABELS.add(provider);
    }

    @Nullable
    public static ReadingPaper read(final ReadingContext context)
    {
        // The block entity first, the block itself second, registered readers last.
        if (context.blockEntity() instanceof final IReadableBlock readable)
        {
            final ReadingPaper paper = readable.read(context);
            if (paper != null) return paper;
        }
        if (context.state().getBlock() instanceof final IReadableBlock readable)
        {
            final ReadingPaper paper = readable.read(context);
            if (paper != null) return paper;
        }

        // Registered readers run only when neither the block entity nor the block answered.
        for (final BlockReader reader : BLOCK_READERS)
        {
            final ReadingPaper paper = reader.read(context);
            if (paper != null) return paper;
        }

        // Null means no provider had text for this block.
        return null;
    }

    /**
     * Providers append to the shared list in registration order. Lines past 16 are cut only after
     * all of them have run.
     */
    static void addBlockLabelLines(final ServerLevel level, final BlockPos pos, final Player player, final List<Component> lines)
    {
        for (final BlockLabelLines provider : BLOCK_LABELS)
            provider.addLines(level, pos, player, lines);
    }

    static void addEntityLabelLines(final Entity entity, final Player player, final List<Component> lines)
    {
        // Runs after the effect and breeding lines, so the cap cuts provider lines first.
        for (final EntityLabelLines provider : ENTITY_LABELS)
            provider.addLines(entity, player, lines);
    }
}

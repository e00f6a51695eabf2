/*
 * Builds the label lines the server sends for a looked-at block or mob, and turns a hit point on a
 * chiseled bookshelf into a book slot. describeBlock collects the book's tooltip, then one line
 * per stored slot of each transport type's block handler, then lines from registered
 * ReadingRegistry providers. describeEntity collects effect lines and one age or breeding line,
 * then registered lines. Both pass their result through cap, so callers never get more than
 * MAX_LINES lines, even when providers add more.
 */
package com.ixlevio.mowlib.reading;

import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;
import com.ixlevio.mowlib.util.MowLibTextUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChiseledBookShelfBlock;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * Server-side label lines for a looked-at block or mob, capped at 16 lines.
 */
public final class ReadingLabels
{
    private ReadingLabels() {}

    /**
     * Same value as ReadingPayloads.MAX_LINES, the list size the answer codecs carry.
     */
    private static final int MAX_LINES = 16;

    /** The looked-at chiseled bookshelf book, stored contents per transport type, then registered extra lines. */
    public static List<Component> describeBlock(final ServerLevel level, final BlockPos pos, final int slot, final Player player)
    {
        final List<Component> lines = new ArrayList<>();

        // The 0-5 range matches what bookshelfSlot returns, so its -1 miss value skips the block
        // entity lookup entirely.
        if (slot >= 0 && slot < 6 && level.getBlockEntity(pos) instanceof ChiseledBookShelfBlockEntity chiseledBookshelfBE)
        {
            final ItemStack book = chiseledBookshelfBE.getItem(slot);
            if (!book.isEmpty())
                lines.addAll(ReadingPapers.tooltip(book, level, player));
        }

        // Item storage is skipped here. Every other registered type may add its stored lines.
        for (final TransportType<?> type : TransportTypes.REGISTRY)
        {
            if (type == TransportTypes.ITEMS.get()) continue;

            describeType(type, level, pos, lines);
            // describeType already stops at MAX_LINES, so this break only avoids asking further
            // types once the list is full.
            if (lines.size() >= MAX_LINES) break;
        }

        // Registered providers append with no limit check; cap trims the result afterwards.
        ReadingRegistry.addBlockLabelLines(level, pos, player, lines);
        return cap(lines);
    }

    private static <R extends Resource> void describeType(
            final TransportType<R> type, final ServerLevel level, final BlockPos pos, final List<Component> lines)
    {
        final ResourceHandler<R> handler = type.getBlockHandler(level, pos, null);
        // A block with no handler for this type adds nothing.
        if (handler == null) return;

        for (int slot = 0; slot < handler.size() && lines.size() < MAX_LINES; ++slot)
        {
            final R resource = handler.getResource(slot);
            final long amount = handler.getAmountAsLong(slot);
            final long capacity = handler.getCapacityAsLong(slot, resource);

            // Only slots with neither capacity nor content are dropped. Amount 0 with capacity
            // 1000, or amount 5 with capacity 0, still gets a line.
            if (capacity <= 0 && amount <= 0) continue;

            lines.add(type.describeStored(resource, amount, capacity));
        }
    }

    /** Mobs: active effects and the breeding state. */
    public static List<Component> describeEntity(final Entity entity, final Player player)
    {
        final List<Component> lines = new ArrayList<>();

        if (entity instanceof LivingEntity living)
        {
            for (final MobEffectInstance effectInstance : living.getActiveEffects())
            {
                // Effects stop at 15 lines, so the age line still fits within 16.
                if (lines.size() >= MAX_LINES - 1) break; // Leave room for the breeding line.
                lines.add(effect(effectInstance));
            }
        }
        if (entity instanceof AgeableMob ageable)
        {
            // A negative age is a young mob's remaining ticks until grown, and a positive one is
            // the breeding cooldown. At zero, only an Animal gets a love or can-breed line. For
            // example, age -2400 shows time(2400), which is "2:00".
            final int age = ageable.getAge();
            if (age < 0)
                lines.add(ReadingPapers.hud("grows_up", time(-age)).withStyle(ChatFormatting.DARK_GREEN));
            else if (age > 0)
                lines.add(ReadingPapers.hud("breed_cooldown", time(age)).withStyle(ChatFormatting.GOLD));
            else if (entity instanceof Animal animal)
                lines.add(animal.isInLove()
                        ? ReadingPapers.hud("in_love").withStyle(ChatFormatting.LIGHT_PURPLE)
                        : ReadingPapers.hud("can_breed").withStyle(ChatFormatting.DARK_GREEN));
        }

        ReadingRegistry.addEntityLabelLines(entity, player, lines);
        return cap(lines);
    }

    private static Component effect(final MobEffectInstance instance)
    {
        final Holder<MobEffect> effect = instance.getEffect();
        // Infinite effects show the ∞ sign instead of a clock. The colour follows the tooltip
        // formatting of the effect's category.
        return MowLibTextUtils.effectName(instance).append(" " +
                        (instance.isInfiniteDuration() ? "\u221e" : time(instance.getDuration())))
                .withStyle(effect.value().getCategory().getTooltipFormatting());
    }

    /** Ticks as a minutes:seconds clock, rounded up to the next second. */
    public static String time(final int ticks)
    {
        // Adding 19 before dividing rounds up. 21 ticks give 40/20 = 2 s, shown as "0:02". 1500
        // ticks give 1519/20 = 75 s, shown as "1:15". 0 gives "0:00".
        final int seconds = (ticks + 19) / 20;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    private static List<Component> cap(final List<Component> lines)
    {
        // subList returns a view backed by the same list, not a copy.
        return lines.size() > MAX_LINES ? lines.subList(0, MAX_LINES) : lines;
    }

    /** The shelf face and the hit point decide the slot: 0-5 with the top row first, or -1. */
    public static int bookshelfSlot(final BlockState state, final BlockHitResult hit)
    {
        if (!(state.getBlock() instanceof ChiseledBookShelfBlock)) return -1;

        // Blocks without a horizontal facing property have no readable front.
        if (!state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) return -1;
        final Direction facing = hit.getDirection();
        if (facing != state.getValue(BlockStateProperties.HORIZONTAL_FACING)) return -1; // Looked at from a side or the back.

        final BlockPos pos = hit.getBlockPos();
        // The hit point made relative to the block corner, so each axis runs from 0 to 1.
        final Vec3 at = hit.getLocation().subtract(pos.getX(), pos.getY(), pos.getZ());
        // across runs from the viewer's left edge of the front face to the right. Facing north,
        // the viewer looks south, so x = 1 (east) gives 0.
        final double across = switch (facing)
        {
            case NORTH -> 1 - at.x();
            case SOUTH -> at.x();
            case WEST -> at.z();
            case EAST -> 1 - at.z();
            default -> -1;
        };
        // Only vertical faces reach the default branch's -1.
        if (across < 0) return -1;

        // Column edges sit at 6/16 and 11/16 across the face. For example, across 0.5 and y 0.3
        // give column 1 and row 1, so slot 4.
        final int column = across < 0.375 ? 0 : across < 0.6875 ? 1 : 2;
        final int row = at.y() >= 0.5 ? 0 : 1;
        return column + row * 3;
    }
    
}

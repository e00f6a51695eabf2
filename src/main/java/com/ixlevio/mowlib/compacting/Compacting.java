package com.ixlevio.mowlib.compacting;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Pure operations over {@link CompactingContents}: insertion, extraction and tooltip lines.
 * Callers restrict which chains an unset pool may adopt via the insertion predicate, and persist
 * the returned contents.
 */
public final class Compacting {

    private Compacting() {}

    /** @param contents the new contents (persist these). @param count how many of the given
     * stack actually went in. */
    public record Inserted(CompactingContents contents, int count) {}

    /** @param contents the new contents (persist these). @param stack what came out, possibly
     * fewer than requested. */
    public record Extracted(CompactingContents contents, ItemStack stack) {}

    /**
     * Insert up to {@code count} of a plain resource. An unset {@code contents} adopts the
     * resource's chain — but only for a resource without component changes, and only a chain the
     * {@code allowed} predicate accepts; a set {@code contents} accepts its own chain's tiers
     * regardless. Room is bounded by the pool's capacity.
     */
    public static Inserted insert(CompactingContents contents, ItemResource resource, int count,
                                  int capacity,
                                  Predicate<List<CompactingContents.Tier>> allowed) {
        // Stacks with component changes are refused outright, because a tier stores only the bare
        // item and stack() rebuilds it without those changes.
        if (resource.isEmpty() || count <= 0 || !resource.getComponentsPatch().isEmpty()) {
            return new Inserted(contents, 0);
        }
        var working = contents;
        if (!working.isSet()) {
            var chain = CompactingChains.find(resource.getItem());
            // Every refusal hands back the original contents unchanged, so callers can persist the
            // result without checking the count.
            if (chain == null || !allowed.test(chain)) return new Inserted(contents, 0);
            working = CompactingContents.of(chain, contents.page(), capacity);
        }
        // tierOf matches only the chain's bare items, so an item from another chain gives -1 here.
        int tier = working.tierOf(resource);
        if (tier < 0) return new Inserted(contents, 0);
        // Room is in whole units of this tier. With values 1, 9, 81 and capacity 1024, the ceiling
        // is 82944; at total 82900 a tier worth 9 has room for 4.
        int inserted = Math.min(count, working.room(tier));
        if (inserted <= 0) return new Inserted(contents, 0);
        // The first insert into an unset pool shows the inserted item's tier
        if (!contents.isSet()) working = working.withPage(tier);
        return new Inserted(working.plus(tier, inserted), inserted);
    }

    /** Extract up to {@code count} of one tier's whole units, capped by the stack size. */
    public static Extracted extract(CompactingContents contents, int tier, int count) {
        // An out-of-range tier has amount 0, so take is 0 and EMPTY comes back.
        int take = Math.min(Math.min(count, contents.amount(tier)),
                contents.stack(tier, 1).getMaxStackSize());
        if (take <= 0) return new Extracted(contents, ItemStack.EMPTY);
        // Taking removes take * value bottom units. Draining to zero resets the chain.
        return new Extracted(contents.plus(tier, -take), contents.stack(tier, take));
    }

    /** Builds the tooltip lines for the contents and hands each to {@code tooltip}. */
    public static void tooltip(CompactingContents contents, int capacity, Consumer<Component> tooltip) {
        String key = "tooltip.mowlib.compacting.";
        if (!contents.isSet()) {
            tooltip.accept(Component.translatable(key + "empty", capacity).withStyle(ChatFormatting.GRAY));
            return;
        }
        // Top tier first, the current page highlighted
        for (int i = contents.size() - 1; i >= 0; i--) {
            var line = Component.translatable(key + "tier",
                    contents.amount(i), contents.stack(i, 1).getHoverName());
            tooltip.accept(i == contents.page()
                    ? line.copy().withStyle(ChatFormatting.WHITE)
                    : line.copy().withStyle(ChatFormatting.GRAY));
        }
        // Capacity counts top-tier units, so the line names the top tier's item.
        tooltip.accept(Component.translatable(key + "capacity",
                contents.capacity(), contents.stack(contents.size() - 1, 1).getHoverName())
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}

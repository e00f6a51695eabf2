package com.ixlevio.mowlib.compacting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * The contents of one compacting pool: a chain of tiers (see {@link CompactingChains}) where
 * each tier is worth {@link Tier#value} bottom-tier units, with the total stored in bottom-tier
 * units and capacity counted in top-tier units. {@code tiers} empty = unset: the first
 * compatible item inserted sets the chain.
 * <p>
 * Immutable; every change returns a copy. The page is kept within
 * {@code 0..tiers.size()-1}.
 */
public record CompactingContents(List<Tier> tiers, long total, int page, int capacity) {

    /**
     * One chain link: {@code item}, and {@code value} = bottom-tier units one of it holds.
     */
    public record Tier(Item item, int value) {
        public static final Codec<Tier> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(Tier::item),
                Codec.INT.fieldOf("value").forGetter(Tier::value)
        ).apply(inst, Tier::new));
    }

    /** The default capacity. */
    public static final int DEFAULT_CAPACITY = 1024;

    public static final CompactingContents EMPTY =
            new CompactingContents(List.of(), 0, 0, DEFAULT_CAPACITY);

    public static final Codec<CompactingContents> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Tier.CODEC.listOf().fieldOf("tiers").forGetter(CompactingContents::tiers),
            Codec.LONG.fieldOf("total").forGetter(CompactingContents::total),
            Codec.INT.optionalFieldOf("page", 0).forGetter(CompactingContents::page),
            Codec.INT.optionalFieldOf("capacity", DEFAULT_CAPACITY).forGetter(CompactingContents::capacity)
    ).apply(inst, CompactingContents::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, CompactingContents> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /**
     * List.copyOf also throws on null elements, so a tier list can never hold null.
     */
    public CompactingContents {
        // Copy defensively so the tiers stay immutable
        tiers = List.copyOf(tiers);
    }

    /** A fresh pool on {@code tiers}, with {@code page} clamped into the chain. */
    public static CompactingContents of(List<Tier> tiers, int page, int capacity) {
        // Out-of-range pages are clamped here rather than wrapped as in withPage. Page 5 on three
        // tiers becomes 2.
        int clamped = tiers.isEmpty() ? 0
                : Math.max(0, Math.min(page, tiers.size() - 1));
        return new CompactingContents(tiers, 0, clamped, capacity);
    }

    public boolean isSet() {
        return !tiers.isEmpty();
    }

    public int size() {
        return tiers.size();
    }

    /** The ceiling in bottom-tier units: {@code capacity} of the top tier. */
    public long maxTotal() {
        // The long cast keeps value * capacity from overflowing int, for example 59049 * 65536.
        return isSet() ? (long) tiers.getLast().value() * capacity : 0;
    }

    /** Fill ratio: {@code total} against the {@link #maxTotal} ceiling. */
    public float fullness() {
        // Checking maxTotal > 0 avoids dividing by zero when the capacity is 0.
        return isSet() && maxTotal() > 0 ? (float) ((double) total / maxTotal()) : 0f;
    }

    public ItemResource resource(int tier) {
        return tier >= 0 && tier < tiers.size() ? ItemResource.of(tiers.get(tier).item()) : ItemResource.EMPTY;
    }

    public ItemStack stack(int tier, int count) {
        return tier >= 0 && tier < tiers.size() ? new ItemStack(tiers.get(tier).item(), count) : ItemStack.EMPTY;
    }

    /** Whole units of {@code tier} held — floored. */
    public int amount(int tier) {
        return tier >= 0 && tier < tiers.size()
                ? (int) Math.min(Integer.MAX_VALUE, total / tiers.get(tier).value()) : 0;
    }

    /** Whole units of {@code tier} that still fit. */
    public int room(int tier) {
        return tier >= 0 && tier < tiers.size()
                ? (int) Math.min(Integer.MAX_VALUE, (maxTotal() - total) / tiers.get(tier).value()) : 0;
    }

    /** The tier matching {@code resource}, or -1. */
    public int tierOf(ItemResource resource) {
        // Only the exact bare-item resource matches, so any component change gives -1.
        for (int i = 0; i < tiers.size(); i++) if (resource.equals(resource(i))) return i;
        return -1;
    }

    /** With {@code delta} units of {@code tier} added (negative: taken). Clamped to the ceiling
     * and floor; draining to exactly nothing resets the chain while keeping the capacity. */
    public CompactingContents plus(int tier, long delta) {
        // The tier must be in range or get() throws. The delta is scaled in long: 3 units at value
        // 9 add 27. Any excess beyond the ceiling or below zero is dropped.
        long next = Math.max(0, Math.min(maxTotal(), total + delta * tiers.get(tier).value()));
        // Emptying resets the pool to EMPTY, losing the page but keeping the capacity.
        return next == 0 ? EMPTY.withCapacity(capacity) : new CompactingContents(tiers, next, page, capacity);
    }

    /** Switches the displayed tier, wrapping around the chain. */
    public CompactingContents withPage(int page) {
        // floorMod makes -1 wrap to the top tier.
        return isSet()
                ? new CompactingContents(tiers, total, Math.floorMod(page, tiers.size()), capacity)
                : this;
    }

    public CompactingContents withCapacity(int capacity) {
        // The same instance is returned when the capacity is unchanged.
        return capacity == this.capacity ? this : new CompactingContents(tiers, total, page, capacity);
    }
}

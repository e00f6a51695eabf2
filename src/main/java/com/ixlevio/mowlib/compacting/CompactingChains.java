package com.ixlevio.mowlib.compacting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.filter.HeldFilters;
import com.ixlevio.mowlib.filter.ITransportFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jetbrains.annotations.Nullable;

/**
 * Derives a compacting chain for an item from the crafting recipes: a 3x3 (or 2x2) grid of an
 * item that makes one output which uncrafts back into the full grid is one link. The
 * {@link #COMPACTING} data map declares links by hand and takes precedence over recipes.
 * Results are cached and the cache is cleared when a server starts and when datapacks are synced
 * server-wide.
 */
@EventBusSubscriber(modid = "mowlib")
public final class CompactingChains {

    /** Longest chain built; also bounds the walk down to the base. */
    private static final int MAX_TIERS = 6;

    private CompactingChains() {}

    /** One link going up: {@code count} units of the holding item craft into {@code into}. */
    public record Step(Holder<Item> into, int count) {
        public static final Codec<Step> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("into").forGetter(Step::into),
                Codec.INT.fieldOf("count").forGetter(Step::count)
        ).apply(inst, Step::new));
    }

    /**
     * The hand-written links: an item's entry is the upward {@link Step} out of that item.
     */
    public static final DataMapType<Item, Step> COMPACTING = DataMapType.builder(
            MowLibReferences.id("compacting"), Registries.ITEM, Step.CODEC).build();

    @SubscribeEvent
    public static void registerDataMaps(RegisterDataMapTypesEvent event) {
        event.register(COMPACTING);
    }

    /** Item to chain, memoized including negative results. */
    private static final Map<Item, Optional<List<CompactingContents.Tier>>> CACHE = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Server-wide sync (player == null): recipes may have changed
        if (event.getPlayer() == null) CACHE.clear();
    }

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Another world may have other recipes and data maps
        CACHE.clear();
    }

    /** The item's compacting chain, base tier first, or {@code null} if it has none or no
     * server is running. */
    @Nullable
    public static List<CompactingContents.Tier> find(Item item) {
        var server = ServerLifecycleHooks.getCurrentServer();
        // Without a server there are no recipes to consult. This null is not cached.
        if (server == null) return null;
        var level = server.overworld();
        // The Optional lets a "no chain" result be cached, since computeIfAbsent stores nothing
        // for null. Recipes come from the overworld.
        return CACHE.computeIfAbsent(item, i -> Optional.ofNullable(build(level, i))).orElse(null);
    }

    @Nullable
    private static List<CompactingContents.Tier> build(ServerLevel level, Item item) {
        // Climb to the base first (cycle-guarded): resolving it always yields an ascending chain
        var base = item;
        var seen = new HashSet<Item>();
        seen.add(base);
        // The climb takes at most MAX_TIERS steps. The seen set stops down links that form a
        // cycle.
        for (int i = 0; i < MAX_TIERS; i++) {
            var down = down(level, base);
            if (down == null || !seen.add(down)) break;
            base = down;
        }
        var tiers = new ArrayList<CompactingContents.Tier>();
        // Each value is the product of the step counts below it. Nugget to ingot to block, 9 each,
        // gives 1, 9, 81.
        int value = 1;
        tiers.add(new CompactingContents.Tier(base, value));
        // used: every tier's item, so a recipe leading back into the chain can't loop
        var used = new HashSet<Item>(Collections.singleton(base));
        var cur = base;
        while (tiers.size() < MAX_TIERS) {
            var step = up(level, cur);
            // The chain ends at the first step that leads back to an item already in it.
            if (step == null || !used.add(step.into().value())) break;
            // This is an int product. Six tiers of 9 reach 9^5 = 59049.
            value *= step.count();
            cur = step.into().value();
            tiers.add(new CompactingContents.Tier(cur, value));
        }
        // A single-item "chain" has nothing to compress between
        return tiers.size() >= 2 ? List.copyOf(tiers) : null;
    }

    /**
     * Does this filter allow {@code chain}? Without a transport filter everything is allowed;
     * a whitelist accepts the chain if any tier is allowed, and a blacklist rejects it if any
     * tier is not allowed.
     */
    public static boolean filterAllows(ItemStack filter, List<CompactingContents.Tier> chain) {
        // An empty stack or any item that is not a transport filter allows every chain.
        if (!(filter.getItem() instanceof ITransportFilter f)) return true;
        boolean blacklist = f.isBlacklist(filter);
        for (var tier : chain) {
            boolean match = HeldFilters.allows(filter, ItemResource.of(tier.item()));
            // The first deciding tier ends the loop. If none decides, a whitelist that matched
            // nothing returns false and a blacklist where every tier matched returns true.
            if (blacklist ? !match : match) return !blacklist;
        }
        return blacklist;
    }

    /** The next link up: the item's {@link #COMPACTING} entry, else a 3x3 or 2x2 grid of the
     * item crafting into exactly one output that uncrafts back into the full grid, else
     * nothing. */
    @Nullable
    private static Step up(ServerLevel level, Item item) {
        // A data map entry replaces the recipe lookup entirely, even where a recipe would give a
        // different step.
        var map = BuiltInRegistries.ITEM.wrapAsHolder(item).getData(COMPACTING);
        if (map != null) return map;
        // 3x3 is tried first, so an item with both recipes gets the 9-unit link.
        for (int grid : new int[]{3, 2}) {
            var out = craft(level, grid, item);
            // Exactly one output is required, so the grid compresses into a single unit.
            if (out.isEmpty() || out.getCount() != 1) continue;
            var split = craft(level, 1, out.getItem());
            // The link must invert exactly
            if (split.is(item) && split.getCount() == grid * grid) {
                return new Step(BuiltInRegistries.ITEM.wrapAsHolder(out.getItem()), grid * grid);
            }
        }
        return null;
    }

    /** The one link down: the item whose {@link #COMPACTING} entry points at us, else the item
     * we uncraft into (9 or 4 of it) when it links back up to us, else {@code null}. */
    @Nullable
    private static Item down(ServerLevel level, Item item) {
        // This scans the whole data map. If several entries point at this item, the first one
        // found wins.
        for (var entry : BuiltInRegistries.ITEM.getDataMap(COMPACTING).entrySet()) {
            if (entry.getValue().into().value() == item) {
                return BuiltInRegistries.ITEM.getValue(entry.getKey());
            }
        }
        var out = craft(level, 1, item);
        // Only 9 or 4 fit the 3x3 and 2x2 grids that up() tries.
        if (out.isEmpty() || (out.getCount() != 9 && out.getCount() != 4)) return null;
        var remerge = up(level, out.getItem());
        // The round trip must close, so uncrafting that only goes one way makes no link.
        return remerge != null && remerge.into().value() == item ? out.getItem() : null;
    }

    /**
     * Every cell of the n-by-n grid holds one item. n = 1 is a single-item uncraft.
     */
    private static ItemStack craft(ServerLevel level, int n, Item item) {
        var grid = new ArrayList<ItemStack>();
        for (int i = 0; i < n * n; i++) {
            grid.add(new ItemStack(item));
        }
        var input = CraftingInput.of(n, n, grid);
        return level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(h -> h.value().assemble(input)).orElse(ItemStack.EMPTY);
    }
}

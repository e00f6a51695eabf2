/*
 * Supplies item models with a tint colour picked by a filter's list mode: the blacklist colour
 * when BaseFilterItem reports blacklisting, and the whitelist colour otherwise. Both colours are
 * read from the model definition through the codec and stay fixed for each instance.
 */
package com.ixlevio.mowlib.client;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.ixlevio.mowlib.items.filters.BaseFilterItem;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Tints a filter item by whether it <b>whitelists or blacklists</b>, as checked by
 * {@link BaseFilterItem#isBlacklisted}.
 */
public record FilterListTint(int whitelist, int blacklist) implements ItemTintSource {

    /**
     * Either field may be left out; whitelist then defaults to 0xFFFFFFFF, which is opaque white
     * in ARGB, and blacklist defaults to 0xFF000000, which is opaque black.
     */
    public static final MapCodec<FilterListTint> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i
        .group(
            Codec.INT.optionalFieldOf("whitelist", 0xFFFFFFFF).forGetter(FilterListTint::whitelist),
            Codec.INT.optionalFieldOf("blacklist", 0xFF000000).forGetter(FilterListTint::blacklist)
        )
        .apply(i, FilterListTint::new));

    @Override
    public MapCodec<FilterListTint> type() {
        return MAP_CODEC;
    }

    @Override
    public int calculate(final ItemStack stack, @Nullable final ClientLevel level, @Nullable final LivingEntity holder) {
        // Level and holder are ignored, so only the stack's own data decides the colour.
        return BaseFilterItem.isBlacklisted(stack) ? blacklist : whitelist;
    }

}

/*
 * Exposes a filter's list mode to item model definitions as a number, so a range-select model can
 * give blacklisting filters their own look. The record holds no state, so one shared instance
 * serves as its codec's only value.
 */
package com.ixlevio.mowlib.client;

import com.mojang.serialization.MapCodec;
import com.ixlevio.mowlib.items.filters.BaseFilterItem;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * {@code 1.0} for a filter that is blacklisting rather than whitelisting, {@code 0.0} otherwise.
 */
public record FilterBlacklistProperty() implements RangeSelectItemModelProperty {

    public static final MapCodec<FilterBlacklistProperty> MAP_CODEC = MapCodec.unit(new FilterBlacklistProperty());

    @Override
    public MapCodec<FilterBlacklistProperty> type() {
        return MAP_CODEC;
    }

    @Override
    public float get(final ItemStack stack, @Nullable final ClientLevel level, @Nullable final ItemOwner owner, final int seed) {
        // Only 0 or 1 ever comes out, so any range threshold between them splits the two modes.
        return BaseFilterItem.isBlacklisted(stack) ? 1F : 0F;
    }

}

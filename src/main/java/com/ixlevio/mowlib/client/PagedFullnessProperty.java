/*
 * Provides an item model property that returns a paged storage item's fill level, so a
 * range-select model can switch its look by fullness. The codec is a unit because the property has
 * no fields.
 */
package com.ixlevio.mowlib.client;

import com.mojang.serialization.MapCodec;
import com.ixlevio.mowlib.paging.IPagedStorageItem;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Item model property: how full a paged storage item is, 0 for anything else. */
public record PagedFullnessProperty() implements RangeSelectItemModelProperty
{
    public static final MapCodec<PagedFullnessProperty> MAP_CODEC =
        MapCodec.unit(new PagedFullnessProperty());

    @Override
    public float get(ItemStack stack, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed)
    {
        // Any other item reads 0, so it selects whatever model entry matches zero.
        return stack.getItem() instanceof IPagedStorageItem paged ? paged.fullness(stack) : 0.0F;
    }

    @Override
    public MapCodec<PagedFullnessProperty> type()
    {
        return MAP_CODEC;
    }
}

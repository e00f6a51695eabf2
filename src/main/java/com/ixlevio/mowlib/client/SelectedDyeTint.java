/*
 * Provides an item tint source that colours an item with the dye colour its IDyeSource reports, or
 * with a configurable default otherwise. The codec lets item model JSON set that default.
 */
package com.ixlevio.mowlib.client;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.ixlevio.mowlib.tint.IDyeSource;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Tints with the dye colour an {@link IDyeSource} item reports, at full
 * alpha; anything else, or a source reporting none, gets {@code default}.
 */
public record SelectedDyeTint(int defaultColor) implements ItemTintSource
{
    /**
     * The default field is optional; when it is absent the tint is opaque white 0xFFFFFFFF, which
     * leaves the texture's own colours unchanged.
     */
    public static final MapCodec<SelectedDyeTint> MAP_CODEC = RecordCodecBuilder.mapCodec(
        instance -> instance.group(
            Codec.INT.optionalFieldOf("default", 0xFFFFFFFF)
                .forGetter(SelectedDyeTint::defaultColor)
        ).apply(instance, SelectedDyeTint::new));

    @Override
    public int calculate(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity owner)
    {
        Integer color = stack.getItem() instanceof IDyeSource source
            ? source.getDyeColor(stack) : null;
        // The reported colour is forced opaque by setting the alpha byte, so 0x3366CC becomes
        // 0xFF3366CC; the default is returned as given, alpha included.
        return color != null ? 0xFF000000 | color : defaultColor;
    }

    @Override
    public MapCodec<SelectedDyeTint> type()
    {
        return MAP_CODEC;
    }
}

package com.ixlevio.mowlib.datamaps;

import com.mojang.serialization.Codec;

/**
 * The colour of a block in the data map {@code mowlib:block_colors}, as 24-bit RGB. In JSON it is
 * the plain number, e.g. {@code "minecraft:stone": 8355711}.
 */
public record CBBlockColor(int rgb)
{
    public static final Codec<CBBlockColor> CODEC = Codec.INT.xmap(CBBlockColor::new, CBBlockColor::rgb);
}

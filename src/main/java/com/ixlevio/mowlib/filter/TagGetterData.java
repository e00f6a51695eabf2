package com.ixlevio.mowlib.filter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * A list of tag ids with a selected entry, plus the optional id of the source the tags were
 * taken from. {@link #selected} indexes into {@link #tags}, wrapping around.
 */
public record TagGetterData(Optional<Identifier> source, List<Identifier> tags, int selected)
{
    public static final TagGetterData EMPTY = new TagGetterData(Optional.empty(), List.of(), 0);

    public static final Codec<TagGetterData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Identifier.CODEC.optionalFieldOf("source").forGetter(TagGetterData::source),
            Identifier.CODEC.listOf().optionalFieldOf("tags", List.of()).forGetter(TagGetterData::tags),
            Codec.INT.optionalFieldOf("selected", 0).forGetter(TagGetterData::selected)
    ).apply(inst, TagGetterData::new));

    /**
     * The network form reuses the map codec, so both share the same field defaults.
     */
    public static final StreamCodec<ByteBuf, TagGetterData> STREAM_CODEC =
            ByteBufCodecs.fromCodec(CODEC);

    public TagGetterData
    {
        // The copy keeps the record immutable against later changes to the caller's list, and
        // List.copyOf rejects null entries.
        tags = List.copyOf(tags);
    }

    public boolean isEmpty()
    {
        return tags.isEmpty();
    }

    /** {@link #selected} wrapped into {@code [0, tags.size())}, {@code 0} when empty. */
    public int selectedIndex()
    {
        // floorMod keeps negative values in range: with 3 tags, selected -1 gives 2 and selected 4
        // gives 1.
        return tags.isEmpty() ? 0 : Math.floorMod(selected, tags.size());
    }

    public Optional<Identifier> selectedTag()
    {
        return tags.isEmpty() ? Optional.empty() : Optional.of(tags.get(selectedIndex()));
    }

    /** This data with {@code index} as the wrapped selection. */
    public TagGetterData withSelected(int index)
    {
        // Wrapped before storing, so stepping index + 1 past the last tag returns to 0; an empty
        // list always stores 0.
        return new TagGetterData(source, tags, tags.isEmpty() ? 0 : Math.floorMod(index, tags.size()));
    }
}

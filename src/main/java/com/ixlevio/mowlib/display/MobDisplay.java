/*
 * An immutable description of how to draw one mob, with a data codec and a network codec built on
 * it. of(type) starts from the defaults: spinning, zero yaw, adult, no sheep colour, unsheared,
 * size 1 and not burning. Each modifier returns a new record that copies every other field, so
 * calls chain, for example of(type).baby().withSize(0.5F). canDisplay tests the type's built-in
 * registry holder against the blacklist tag, so the answer follows whatever tag data is loaded.
 */
package com.ixlevio.mowlib.display;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.ixlevio.mowlib.MowLibReferences;

import io.netty.buffer.ByteBuf;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;

/**
 * Render-only description of a mob: its type, facing, yaw, age, sheep
 * colour, shearing, size and whether it is on fire. Types in
 * {@link #BLACKLIST} can't be displayed.
 */
public record MobDisplay(
        EntityType<?> type,
        Facing facing,
        float yaw,
        Age age,
        Optional<DyeColor> sheepColor,
        boolean sheared,
        float size,
        boolean onFire)
{
    /** Construct without the on-fire flag, which defaults to false. */
    public MobDisplay(EntityType<?> type, Facing facing, float yaw, Age age,
                      Optional<DyeColor> sheepColor, boolean sheared, float size)
    {
        this(type, facing, yaw, age, sheepColor, sheared, size, false);
    }

    /** Entity types that refuse to display (tag-driven, extensible). */
    public static final TagKey<EntityType<?>> BLACKLIST = TagKey.create(Registries.ENTITY_TYPE,
            MowLibReferences.id("mob_display_blacklist"));

    /** How the model orients: spins, faces the player, or holds a fixed yaw. */
    public enum Facing implements StringRepresentable
    {
        /**
         * Serialized names are the lowercased constant names, so FACE_PLAYER is stored as
         * "face_player". Renaming a constant changes the stored string.
         */
        SPIN, FACE_PLAYER, FIXED;

        public static final Codec<Facing> CODEC = StringRepresentable.fromEnum(Facing::values);

        @Override
        public String getSerializedName()
        {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Rendered age. */
    public enum Age implements StringRepresentable
    {
        ADULT, BABY, GROWING;

        public static final Codec<Age> CODEC = StringRepresentable.fromEnum(Age::values);

        @Override
        public String getSerializedName()
        {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Only "type" is required. Every missing field decodes to the same default that of() uses, so
     * {"type":"minecraft:pig"} decodes equal to of(pig). sheep_color has no default and stays an
     * empty Optional.
     */
    public static final Codec<MobDisplay> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("type").forGetter(MobDisplay::type),
                    Facing.CODEC.optionalFieldOf("facing", Facing.SPIN).forGetter(MobDisplay::facing),
                    Codec.FLOAT.optionalFieldOf("yaw", 0.0F).forGetter(MobDisplay::yaw),
                    Age.CODEC.optionalFieldOf("age", Age.ADULT).forGetter(MobDisplay::age),
                    DyeColor.CODEC.optionalFieldOf("sheep_color").forGetter(MobDisplay::sheepColor),
                    Codec.BOOL.optionalFieldOf("sheared", false).forGetter(MobDisplay::sheared),
                    Codec.FLOAT.optionalFieldOf("size", 1.0F).forGetter(MobDisplay::size),
                    Codec.BOOL.optionalFieldOf("on_fire", false).forGetter(MobDisplay::onFire))
            .apply(instance, MobDisplay::new));

    /**
     * The network form encodes through the data codec above, so it shares the same fields and
     * defaults.
     */
    public static final StreamCodec<ByteBuf, MobDisplay> STREAM_CODEC =
            ByteBufCodecs.fromCodec(CODEC);

    public static MobDisplay of(EntityType<?> type)
    {
        return new MobDisplay(type, Facing.SPIN, 0.0F, Age.ADULT, Optional.empty(), false, 1.0F, false);
    }

    /** True if this type may display at all (not in {@link #BLACKLIST}). */
    public static boolean canDisplay(EntityType<?> type)
    {
        return !type.builtInRegistryHolder().is(BLACKLIST);
    }

    public MobDisplay spinning()
    {
        return new MobDisplay(type, Facing.SPIN, yaw, age, sheepColor, sheared, size, onFire);
    }

    public MobDisplay facingPlayer()
    {
        return new MobDisplay(type, Facing.FACE_PLAYER, yaw, age, sheepColor, sheared, size, onFire);
    }

    /**
     * fixed is the only modifier that sets yaw. spinning and facingPlayer carry over the previous
     * yaw unchanged.
     */
    public MobDisplay fixed(float newYaw)
    {
        return new MobDisplay(type, Facing.FIXED, newYaw, age, sheepColor, sheared, size, onFire);
    }

    public MobDisplay adult()
    {
        return new MobDisplay(type, facing, yaw, Age.ADULT, sheepColor, sheared, size, onFire);
    }

    public MobDisplay baby()
    {
        return new MobDisplay(type, facing, yaw, Age.BABY, sheepColor, sheared, size, onFire);
    }

    public MobDisplay growingUp()
    {
        return new MobDisplay(type, facing, yaw, Age.GROWING, sheepColor, sheared, size, onFire);
    }

    /**
     * A null colour becomes an empty Optional rather than a stored null.
     */
    public MobDisplay sheep(DyeColor color, boolean isSheared)
    {
        return new MobDisplay(type, facing, yaw, age, Optional.ofNullable(color), isSheared, size, onFire);
    }

    public MobDisplay burning(boolean isOnFire)
    {
        return new MobDisplay(type, facing, yaw, age, sheepColor, sheared, size, isOnFire);
    }

    /**
     * The size is stored as given, with no check for zero or negative values.
     */
    public MobDisplay withSize(float newSize)
    {
        return new MobDisplay(type, facing, yaw, age, sheepColor, sheared, newSize, onFire);
    }
}

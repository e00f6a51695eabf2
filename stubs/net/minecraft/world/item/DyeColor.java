// Stand-in for Minecraft's DyeColor (with NeoForge's dye tags): only what MowLib calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.Locale;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import org.jetbrains.annotations.Nullable;

public enum DyeColor implements StringRepresentable {
    WHITE(0xF9FFFE),
    ORANGE(0xF9801D),
    MAGENTA(0xC74EBD),
    LIGHT_BLUE(0x3AB3DA),
    YELLOW(0xFED83D),
    LIME(0x80C71F),
    PINK(0xF38BAA),
    GRAY(0x474F52),
    LIGHT_GRAY(0x9D9D97),
    CYAN(0x169C9C),
    PURPLE(0x8932B8),
    BLUE(0x3C44AA),
    BROWN(0x835432),
    GREEN(0x5E7C16),
    RED(0xB02E26),
    BLACK(0x1D1D21);

    public static final Codec<DyeColor> CODEC = StringRepresentable.fromEnum(DyeColor::values);

    private final String name = name().toLowerCase(Locale.ROOT);
    private final int textureDiffuseColor;
    private final TagKey<Item> tag;

    DyeColor(int rgb) {
        this.textureDiffuseColor = 0xFF000000 | rgb;
        this.tag = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "dyes/" + name));
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** The opaque ARGB colour. */
    public int getTextureDiffuseColor() {
        return textureDiffuseColor;
    }

    /** NeoForge: the item tag c:dyes/<name>. */
    public TagKey<Item> getTag() {
        return tag;
    }

    /** NeoForge: the colour of a dye item, from the c:dyes/<colour> tags; null when it is none. */
    public static @Nullable DyeColor getColor(ItemStack stack) {
        for (DyeColor color : values()) {
            if (stack.is(color.tag)) return color;
        }
        return null;
    }
}

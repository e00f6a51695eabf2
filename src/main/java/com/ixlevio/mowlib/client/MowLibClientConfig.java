/*
 * Defines the client-side config options for the reading paper, the reading label and the
 * item-picker menu, in three named sections on one shared builder. Java runs static initializers
 * from top to bottom, so every value is defined on BUILDER before SPEC is built from it at the
 * end. Other client code reads the public value handles.
 */
package com.ixlevio.mowlib.client;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class MowLibClientConfig
{
    private MowLibClientConfig() {}

    /**
     * This must be declared above both static blocks, because static initializers run in textual
     * order and the blocks would otherwise find it still null.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue PAPER_ENABLED;
    public static final ModConfigSpec.EnumValue<HudAnchor> PAPER_ANCHOR;
    public static final ModConfigSpec.IntValue PAPER_X;
    public static final ModConfigSpec.IntValue PAPER_Y;
    public static final ModConfigSpec.IntValue PAPER_MAX_WIDTH;
    public static final ModConfigSpec.BooleanValue PAPER_HELD;
    public static final ModConfigSpec.BooleanValue LABEL_ENABLED;
    public static final ModConfigSpec.EnumValue<HudAnchor> LABEL_ANCHOR;
    public static final ModConfigSpec.IntValue LABEL_X;
    public static final ModConfigSpec.IntValue LABEL_Y;
    public static final ModConfigSpec.BooleanValue LABEL_AMOUNTS;

    static
    {
        // Each push opens a named section and the matching pop closes it, so the keys enabled,
        // anchor, x_offset and y_offset can repeat in the label section without clashing.
        BUILDER.comment("The paper showing a block's or item's details while you can read"
            + " (a helmet in #mowlib:grants_reading)").push("reading_paper");
        PAPER_ENABLED = BUILDER.define("enabled", true);
        PAPER_ANCHOR = BUILDER.comment("Where on the screen it's pinned")
            .defineEnum("anchor", HudAnchor.MIDDLE_LEFT);
        // The offsets are kept within -4000..4000 and default to 0, which leaves the panel exactly
        // at its anchor; the label section uses the same range.
        PAPER_X = BUILDER.comment("Moved this far right from there (negative: left)")
            .defineInRange("x_offset", 0, -4000, 4000);
        PAPER_Y = BUILDER.comment("Moved this far down from there (negative: up)")
            .defineInRange("y_offset", 0, -4000, 4000);
        // Wrapping width defaults to 180 and is held between 60 and 600.
        PAPER_MAX_WIDTH = BUILDER.comment("Longer lines wrap at this width")
            .defineInRange("max_width", 180, 60, 600);
        PAPER_HELD = BUILDER.comment(
            "Also show a readable item held in the hand (when not looking at a readable block); turning",
            "its pages then shows here instead of above the hotbar").define("held_items", true);
        BUILDER.pop();

        BUILDER.comment("The small label naming any other block or mob while you can read")
            .push("reading_label");
        LABEL_ENABLED = BUILDER.define("enabled", true);
        LABEL_ANCHOR = BUILDER.comment("Where on the screen it's pinned")
            .defineEnum("anchor", HudAnchor.TOP_CENTER);
        LABEL_X = BUILDER.comment("Moved this far right from there (negative: left)")
            .defineInRange("x_offset", 0, -4000, 4000);
        LABEL_Y = BUILDER.comment("Moved this far down from there (negative: up)")
            .defineInRange("y_offset", 0, -4000, 4000);
        LABEL_AMOUNTS = BUILDER
            .comment("Also show the energy, fluids and experience a block holds")
            .define("show_amounts", true);
        BUILDER.pop();
    }

    public static final ModConfigSpec.IntValue PICKER_RING_MAX;

    static
    {
        BUILDER.comment("Menus that pick an item, like the Blank Filter's and Blank Work Card's"
            + " (client/ItemPickerScreen)").push("picker_menu");
        PICKER_RING_MAX = BUILDER
            .comment("Up to this many choices are shown in a ring; more are shown in a grid, 9 across")
            .defineInRange("ring_max", 8, 0, 64);
        BUILDER.pop();
    }

    /**
     * This is built only after both static blocks have defined their values; placed above them, it
     * would produce a spec without any of those entries.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}

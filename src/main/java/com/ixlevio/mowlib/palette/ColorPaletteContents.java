package com.ixlevio.mowlib.palette;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.ixlevio.mowlib.tint.IColorableBlock;
import com.ixlevio.mowlib.tint.IDyeSource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable snapshot of a {@link ColorPaletteItem}'s contents.
 *
 * <p>Like a bundle, but for dyes: every stored stack is a single item with a
 * {@link IColorableBlock#dyeColorOf dye color}. The {@code selected} index is the dye
 * the palette currently paints with.
 */
public record ColorPaletteContents(List<ItemStackTemplate> dyes, int selected) {

    /** How many dyes a palette can hold. */
    public static final int MAX_DYES = 64;

    /**
     * An empty palette always reports index 0, whatever `selected` holds, so 0 here is only a
     * convention.
     */
    public static final ColorPaletteContents EMPTY = new ColorPaletteContents(List.of(), 0);

    public static final Codec<ColorPaletteContents> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ItemStackTemplate.CODEC.listOf().optionalFieldOf("dyes", List.of()).forGetter(ColorPaletteContents::dyes),
            Codec.INT.optionalFieldOf("selected", 0).forGetter(ColorPaletteContents::selected)
    ).apply(instance, ColorPaletteContents::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ColorPaletteContents> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public ColorPaletteContents {
        // Copies into an unmodifiable list, so changes to the caller's list never reach the
        // record. List.copyOf also rejects null elements.
        dyes = List.copyOf(dyes);
    }

    public int size() {
        return dyes.size();
    }

    public boolean isEmpty() {
        return dyes.isEmpty();
    }

    public boolean isFull() {
        return dyes.size() >= MAX_DYES;
    }

    /** The selected index, wrapped into range (so a stale component never throws). */
    public int selectedIndex() {
        // A decoded component may hold any int. For example, with 3 dyes, selected 5 gives 2 and
        // selected -1 also gives 2.
        return dyes.isEmpty() ? 0 : Math.floorMod(selected, dyes.size());
    }

    /** A fresh stack of the selected dye, or empty if there are none. */
    public ItemStack selectedStack() {
        return dyes.isEmpty() ? ItemStack.EMPTY : dyes.get(selectedIndex()).create();
    }

    /** The selected dye's color, or {@code null} when the palette is empty. */
    @Nullable
    public Integer selectedColor() {
        return dyes.isEmpty() ? null : IColorableBlock.dyeColorOf(selectedStack());
    }

    public ColorPaletteContents withSelected(int index) {
        // Paging back from 0 on a 4-dye palette passes -1, which wraps to 3.
        return new ColorPaletteContents(dyes, dyes.isEmpty() ? 0 : Math.floorMod(index, dyes.size()));
    }

    /** True for an actual dye: something with a dye color that is not itself a dye source. */
    public static boolean isDye(ItemStack stack) {
        // Dye sources are refused, so a palette, which is one, can never be stored inside a
        // palette.
        return !stack.isEmpty()
                && !(stack.getItem() instanceof IDyeSource)
                && IColorableBlock.dyeColorOf(stack) != null;
    }

    /** True when a dye of the same item and dye color is already stored. */
    public boolean contains(ItemStack dye) {
        // Matches only by item and dye color. Two stacks differing in other components still count
        // as the same dye.
        Integer color = IColorableBlock.dyeColorOf(dye);
        for (ItemStackTemplate held : dyes) {
            ItemStack stack = held.create();
            if (stack.getItem() == dye.getItem()
                    && Objects.equals(IColorableBlock.dyeColorOf(stack), color)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores one dye and re-sorts by {@link #BY_NAME}.
     */
    public ColorPaletteContents withAdded(ItemStack dye) {
        List<ItemStackTemplate> sorted = new ArrayList<>(dyes);
        // Always stored as a single item. fromNonEmptyStack needs a non-empty stack, which isDye
        // guarantees for callers going through check.
        ItemStackTemplate added = ItemStackTemplate.fromNonEmptyStack(dye.copyWithCount(1));
        sorted.add(added);
        sorted.sort(BY_NAME);
        // Keep pointing at whatever dye was selected, wherever the sort moved it.
        ItemStackTemplate wasSelected = dyes.isEmpty() ? added : dyes.get(selectedIndex());
        return new ColorPaletteContents(sorted, sorted.indexOf(wasSelected));
    }

    /** Removes the selected dye; the selection steps back into range. */
    public ColorPaletteContents withoutSelected() {
        if (dyes.isEmpty()) return this;
        List<ItemStackTemplate> left = new ArrayList<>(dyes);
        int index = selectedIndex();
        left.remove(index);
        // Removing index 2 of 3 leaves 2 dyes and selection 1. Removing index 0 keeps 0, now
        // pointing at the dye that followed.
        return new ColorPaletteContents(left, left.isEmpty() ? 0 : Math.min(index, left.size() - 1));
    }

    /**
     * Color order, used as the tie-break of {@link #BY_NAME}.
     *
     * <p>Hue first; within a hue, bright to dark; and whites, greys and blacks gather
     * at the end.
     */
    private static final Comparator<ItemStackTemplate> BY_COLOR = Comparator
            .comparingInt((ItemStackTemplate dye) -> isGrey(rgbOf(dye)) ? 1 : 0)
            .thenComparingDouble(dye -> isGrey(rgbOf(dye)) ? 0.0 : hue(rgbOf(dye)))
            .thenComparingDouble(dye -> -brightness(rgbOf(dye)));

    /**
     * The order dyes are stored in: by the item's hover name, case-insensitive, with
     * {@link #BY_COLOR} as the tie-break.
     */
    private static final Comparator<ItemStackTemplate> BY_NAME = Comparator
            .<ItemStackTemplate, String>comparing(dye -> dye.create().getHoverName().getString(),
                    String.CASE_INSENSITIVE_ORDER)
            .thenComparing(BY_COLOR);

    private static int rgbOf(ItemStackTemplate dye) {
        Integer color = IColorableBlock.dyeColorOf(dye.create());
        // A stack with no color sorts as black, which isGrey treats as grey, so it lands at the
        // end.
        return color != null ? color : 0;
    }

    private static int red(int rgb) { return (rgb >> 16) & 0xFF; }
    private static int green(int rgb) { return (rgb >> 8) & 0xFF; }
    private static int blue(int rgb) { return rgb & 0xFF; }

    private static double brightness(int rgb) {
        return Math.max(red(rgb), Math.max(green(rgb), blue(rgb))) / 255.0;
    }

    /** Near-neutral colors have no meaningful hue, so they are grouped apart. */
    private static boolean isGrey(int rgb) {
        int max = Math.max(red(rgb), Math.max(green(rgb), blue(rgb)));
        int min = Math.min(red(rgb), Math.min(green(rgb), blue(rgb)));
        // (200,190,185) spreads 15, under 200*0.15=30, so it is grey. (200,150,100) spreads 100,
        // so it is not. max under 25 makes every near-black grey.
        return max < 25 || (max - min) < max * 0.15;
    }

    /** Hue in degrees, 0-360. */
    private static double hue(int rgb) {
        double r = red(rgb) / 255.0;
        double g = green(rgb) / 255.0;
        double b = blue(rgb) / 255.0;
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double range = max - min;
        // Equal channels have no hue. Returning 0 avoids dividing by zero.
        if (range == 0) return 0;

        double hue;
        // Java's % keeps the sign, so g below b gives a negative value. It is shifted by 360
        // below, e.g. (255,0,128): -0.502*60 = -30.1, giving 329.9.
        if (max == r) hue = ((g - b) / range) % 6;
        else if (max == g) hue = ((b - r) / range) + 2;
        else hue = ((r - g) / range) + 4;
        hue *= 60;
        return hue < 0 ? hue + 360 : hue;
    }
}

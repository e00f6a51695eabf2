package com.ixlevio.mowlib.reading;

import com.ixlevio.mowlib.filter.HeldFilters;
import com.ixlevio.mowlib.paging.IPagedStorageItem;
import com.ixlevio.mowlib.paging.PageText;
import com.ixlevio.mowlib.paging.PagedContents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;

import org.jetbrains.annotations.Nullable;

/**
 * Building blocks for {@link IReadableBlock}/{@link IReadableItem} providers:
 * tooltip lines, paged storage papers and stacks worth reading.
 */
public final class ReadingPapers
{
    private ReadingPapers() {}

    /** A translatable reading line under the {@code hud.mowlib.} prefix. */
    public static MutableComponent hud(final String key, final Object... args)
    {
        // Example: hud("filter", name) uses the key hud.mowlib.filter with the name as its
        // argument.
        return Component.translatable("hud.mowlib." + key, args);
    }

    public static ReadingPaper item(final ItemStack stack, final Level level, final Player player)
    {
        // An IReadableItem answer wins; a null answer falls through to the paged and tooltip
        // fallbacks.
        if (stack.getItem() instanceof IReadableItem readable)
        {
            final ReadingPaper paper = readable.read(stack, level, player);
            if (paper != null) return paper;
        }

        if (stack.getItem() instanceof IPagedStorageItem)
            return pagedItem(stack, level, player, List.of(), List.of());

        return ReadingPaper.of(tooltip(stack, level, player));
    }

    /**
     * A paged storage: the name, the selected page, the held filter, the caller's extra
     * lines, the rest of the tooltip, then stacks worth reading.
     */
    public static ReadingPaper pagedItem(final ItemStack stack, final Level level, final Player player,
                                         final List<Component> afterName, final List<ItemStack> nestedLead)
    {
        // Any stack may be passed; a stack that is not paged storage gets its plain tooltip.
        if (!(stack.getItem() instanceof IPagedStorageItem storage)) return ReadingPaper.of(tooltip(stack, level, player));

        // With a filter summary available, list the filtered contents instead of pages.
        final PagedContents contents = storage.contents(stack);
        final ItemStack filter = HeldFilters.get(stack);
        final List<ResourceStack<ItemResource>> filtered = HeldFilters.summary(stack, contents);
        // A non-null summary replaces the page line and the nested tooltips, and no paged contents
        // are attached.
        if (filtered != null)
        {
            final List<Component> lines = new ArrayList<>();
            lines.add(stack.getHoverName());
            lines.add(ReadingPapers.hud("filter", filter.getHoverName()));
            lines.addAll(afterName);
            for (final ResourceStack<ItemResource> each : filtered)
                lines.add(PageText.stack(each.resource(), each.amount()));
            return ReadingPaper.of(lines);
        }

        final List<Component> tooltip = tooltip(stack, level, player);
        final int page = contents.selectedPage();
        final List<Component> lines = new ArrayList<>();
        // Uses the hover name when the tooltip is empty, so the first line is always a name.
        lines.add(tooltip.isEmpty() ? stack.getHoverName() : tooltip.getFirst());
        lines.add(PageText.line(contents, page));
        final ResourceStack<ItemResource> shown = contents.stack(page);
        if (!filter.isEmpty()) lines.add(ReadingPapers.hud("filter", filter.getHoverName()));
        lines.addAll(afterName);
        if (tooltip.size() > 1) lines.addAll(tooltip.subList(1, tooltip.size())); // The name stays headline-only.

        // The given stacks, then the selected page's item, keep their own tooltip if worth reading.
        final List<ItemStack> nested = new ArrayList<>(nestedLead);
        // One copy of the page's resource is enough to read its enchantments or potion.
        if (!shown.isEmpty()) nested.add(shown.resource().toStack(1));
        ReadingPapers.addWorthReading(lines, nested, level, player);

        return ReadingPaper.withPages(lines, contents);
    }

    /** The stack's normal tooltip lines. */
    public static List<Component> tooltip(final ItemStack stack, final Level level, final Player player)
    {
        // TooltipFlag.NORMAL, so advanced-tooltip lines are left out.
        return stack.getTooltipLines(Item.TooltipContext.of(level), player, TooltipFlag.NORMAL);
    }

    /** Enchantments and potions worth reading off an item are appended, one paragraph per item. */
    public static void addWorthReading(final List<Component> lines, final List<ItemStack> items, final Level level, final Player player)
    {
        for (final ItemStack stored : items)
        {
            if (!ReadingPapers.worthReading(stored)) continue;
            // A blank line separates each item's paragraph from the text before it.
            lines.add(Component.empty());
            lines.addAll(ReadingPapers.tooltip(stored, level, player));
        }
    }

    public static boolean worthReading(@Nullable final ItemStack stack)
    {
        // Null and empty stacks are never worth reading.
        return stack != null && !stack.isEmpty()
                && (stack.isEnchanted()
                || stack.has(DataComponents.STORED_ENCHANTMENTS) || stack.has(DataComponents.POTION_CONTENTS));
    }
}

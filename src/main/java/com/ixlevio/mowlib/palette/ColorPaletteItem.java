/*
 * A single-stack dye palette item that keeps its dyes in a ColorPaletteContents data component and
 * always reads or replaces that component as a whole immutable snapshot. Its dye color and its
 * paging both follow the selected dye, so turning a page changes the color it paints with. check
 * only inspects a palette, while insert and extractSelected write a new snapshot back. In
 * usedWith, a primary click with a dye checks first, takes one item from the clicked stack and
 * then inserts it. A secondary click with an empty other stack pulls out the selected dye.
 */
package com.ixlevio.mowlib.palette;

import com.ixlevio.mowlib.paging.IPageable;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.storage.IInventoryUsable;
import com.ixlevio.mowlib.storage.InventoryClick;
import com.ixlevio.mowlib.storage.InventoryClicks;
import com.ixlevio.mowlib.tint.IDyeSource;

import java.util.Optional;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * A palette of dyes.
 *
 * <p>Click dyes onto it to store them, right-click it with an empty cursor to take the
 * selected dye out, or page through it to change which dye it paints with.
 */
public class ColorPaletteItem extends Item implements IDyeSource, IPageable, IInventoryUsable {

    public ColorPaletteItem(Properties properties) {
        // Each palette stack carries its own contents component, so stacks are capped at one item.
        super(properties.stacksTo(1));
    }

    public static ColorPaletteContents contents(ItemStack palette) {
        // A stack without the component reads as EMPTY, so a fresh palette has no dyes and
        // selection 0.
        return palette.getOrDefault(MowLibDataComponents.COLOR_PALETTE.get(), ColorPaletteContents.EMPTY);
    }

    public static void setContents(ItemStack palette, ColorPaletteContents contents) {
        palette.set(MowLibDataComponents.COLOR_PALETTE.get(), contents);
    }

    @Override
    public @Nullable Integer getDyeColor(ItemStack stack) {
        return contents(stack).selectedColor();
    }

    @Override
    public int getPageCount(ItemStack stack) {
        // There is at least one page even when the palette is empty; three dyes give three pages
        // and no dyes give one.
        return Math.max(1, contents(stack).size());
    }

    @Override
    public int getPage(ItemStack stack) {
        return contents(stack).selectedIndex();
    }

    @Override
    public void setPage(ItemStack stack, int page) {
        // withSelected wraps the page with floorMod, so with three dyes setPage(-1) selects index
        // 2 and setPage(3) selects index 0.
        setContents(stack, contents(stack).withSelected(page));
    }

    /** Why a dye was, or was not, stored. */
    public enum InsertResult { STORED, DUPLICATE, REJECTED }

    /**
     * Would this dye go in? Never moves anything, so callers can check before they
     * commit.
     */
    public static InsertResult check(ItemStack palette, ItemStack dye) {
        // The order of tests sets the result: a non-dye is REJECTED before anything else, and a
        // duplicate reports DUPLICATE even when the palette is full.
        if (!ColorPaletteContents.isDye(dye)) return InsertResult.REJECTED;
        ColorPaletteContents contents = contents(palette);
        if (contents.contains(dye)) return InsertResult.DUPLICATE;
        return contents.isFull() ? InsertResult.REJECTED : InsertResult.STORED;
    }

    /** Tries to store a dye, reporting what happened. */
    public static InsertResult insert(ItemStack palette, ItemStack dye) {
        InsertResult result = check(palette, dye);
        if (result == InsertResult.STORED) {
            setContents(palette, contents(palette).withAdded(dye));
        }
        return result;
    }

    /** Removes the selected dye, or {@link ItemStack#EMPTY}. */
    public static ItemStack extractSelected(ItemStack palette) {
        ColorPaletteContents contents = contents(palette);
        if (contents.isEmpty()) return ItemStack.EMPTY;
        ItemStack taken = contents.selectedStack();
        setContents(palette, contents.withoutSelected());
        return taken;
    }

    // ── Inventory ────────────────────────────────────────────────────────────

    public boolean overrideStackedOnOther(ItemStack self, Slot slot, ClickAction clickAction, Player player) {
        return InventoryClicks.stackedOnOther(this, self, slot, clickAction, player);
    }

    public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack other, Slot slot,
                                            ClickAction clickAction, Player player, SlotAccess carriedItem) {
        return InventoryClicks.otherStackedOnMe(this, self, other, slot, clickAction, player, carriedItem);
    }

    @Override
    public boolean usedOnEmptySlots(ItemStack self) {
        return true;
    }

    @Override
    public boolean usedWith(ItemStack self, ItemStack other, ClickAction action, Player player,
                            InventoryClick click) {
        if (action == ClickAction.PRIMARY && ColorPaletteContents.isDye(other)) {
            InsertResult result = check(self, other);
            if (result == InsertResult.STORED) {
                // The item is taken from the clicked stack only after check says it would be
                // stored; if nothing comes back, the click counts as rejected and nothing is
                // stored.
                ItemStack taken = click.take(other, 1, player);
                if (taken.isEmpty()) {
                    result = InsertResult.REJECTED;
                } else {
                    // insert runs check again on the single taken dye before it writes the new
                    // contents.
                    insert(self, taken);
                }
            }
            playInsertSound(player, result);
            return true;
        }

        if (action == ClickAction.SECONDARY && other.isEmpty()) {
            ItemStack removed = extractSelected(self);
            if (!removed.isEmpty()) {
                // Whatever putTaken hands back is stored again, so a dye that cannot be placed
                // stays in the palette.
                ItemStack left = click.putTaken(removed, player);
                if (!left.isEmpty()) insert(self, left);
                InventoryClicks.playRemove(player);
            }
            // The click is consumed even when the palette was empty, so no other handling runs.
            return true;
        }

        // Any other pairing of action and stack is left to the caller's default handling.
        return false;
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new ColorPaletteTooltip(contents(stack)));
    }

    /**
     * The palette survives crafting: the remainder is a single-item copy of the input,
     * or a plain palette when there is no input stack.
     */
    public @Nullable ItemStackTemplate getCraftingRemainder(ItemInstance instance) {
        if (instance instanceof ItemStack stack && !stack.isEmpty()) {
            // copyWithCount(1) keeps the stack's components, so the stored dyes and the selection
            // carry over into the remainder.
            return ItemStackTemplate.fromNonEmptyStack(stack.copyWithCount(1));
        }
        return new ItemStackTemplate(this, 1);
    }

    private static void playInsertSound(Player player, InsertResult result) {
        switch (result) {
            case STORED -> InventoryClicks.playInsert(player);
            // A duplicate plays the bundle insert sound at pitch 0.5, which sets it apart from a
            // real store.
            case DUPLICATE -> player.playSound(SoundEvents.BUNDLE_INSERT, 0.8f, 0.5f);
            case REJECTED -> InventoryClicks.playFail(player);
        }
    }
}

// Stand-in for Minecraft's Inventory: only what MowLib calls, plus what a run needs to fill and read it.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * A player's inventory. Slots: 0-8 the hotbar, 9-35 the main inventory; 36-39 armor (feet, legs,
 * chest, head) and 40 the offhand are the player's equipment.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    /** The equipment slots behind inventory slots 36 to 40. */
    private static final List<EquipmentSlot> EQUIPMENT_SLOTS = List.of(
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND);

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final Player player;
    private final EntityEquipment equipment;
    private int selected;

    public Inventory(Player player, EntityEquipment equipment) {
        this.player = player;
        this.equipment = equipment;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public void setSelectedItem(ItemStack stack) {
        setItem(selected, stack);
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + EQUIPMENT_SLOTS.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < INVENTORY_SIZE) return items.get(slot);
        return slot < getContainerSize() ? equipment.get(EQUIPMENT_SLOTS.get(slot - INVENTORY_SIZE)) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) items.set(slot, stack);
        else equipment.set(EQUIPMENT_SLOTS.get(slot - INVENTORY_SIZE), stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(count);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return taken;
    }

    @Override
    public void setChanged() {
    }

    /** The first empty main-inventory slot (0-35), or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    /** A slot holding the same item and components with room left: the selected slot, the offhand, then 0-35; or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelectedItem(), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack current, ItemStack stack) {
        return !current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack) && current.isStackable()
                && current.getCount() < getMaxStackSize(current);
    }

    /** Moves as much of the stack as fits into the inventory (the stack shrinks); true when any moved. */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) slot = getFreeSlot();
            if (slot == -1) break;
            ItemStack current = getItem(slot);
            int moved = Math.min(stack.getCount(), getMaxStackSize(stack) - current.getCount());
            if (current.isEmpty()) {
                setItem(slot, stack.split(moved));
            } else {
                current.grow(moved);
                stack.shrink(moved);
            }
        }
        if (stack.getCount() != before) setChanged();
        return stack.getCount() < before;
    }

    /** Adds the stack; what does not fit is dropped at the player (on the server). */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty() && !player.level().isClientSide()) {
            Containers.dropItemStack(player.level(), player.getX(), player.getY(), player.getZ(), stack);
        }
    }
}

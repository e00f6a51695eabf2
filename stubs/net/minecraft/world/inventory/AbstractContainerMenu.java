// Stand-in for Minecraft's AbstractContainerMenu: only what MowLib calls, plus the pickup click the game makes.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** An open menu: its slots and the stack carried on the cursor. */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /** A container behind some slots changed; menus that derive slots from others recompute here. */
    public void slotsChanged(Container container) {
    }

    /**
     * Stand-in: a pickup click on a slot (PRIMARY = left, SECONDARY = right), as the game's PICKUP click:
     * first the carried stack's and then the slot stack's overrides, else take, put, merge or swap.
     */
    public void clicked(int slotId, ClickAction action, Player player) {
        Slot slot = slots.get(slotId);
        ItemStack slotStack = slot.getItem();
        ItemStack carriedStack = getCarried();
        if (carriedStack.overrideStackedOnOther(slot, action, player)
                || slotStack.overrideOtherStackedOnMe(carriedStack, slot, action, player, carriedSlotAccess())) {
            return;
        }
        boolean all = action == ClickAction.PRIMARY;
        if (slotStack.isEmpty()) {
            if (!carriedStack.isEmpty()) setCarried(slot.safeInsert(carriedStack, all ? carriedStack.getCount() : 1));
        } else if (carriedStack.isEmpty()) {
            setCarried(slot.safeTake(all ? slotStack.getCount() : (slotStack.getCount() + 1) / 2, Integer.MAX_VALUE, player));
        } else if (slot.mayPlace(carriedStack)) {
            if (ItemStack.isSameItemSameComponents(slotStack, carriedStack)) {
                setCarried(slot.safeInsert(carriedStack, all ? carriedStack.getCount() : 1));
            } else if (carriedStack.getCount() <= slot.getMaxStackSize(carriedStack) && slot.mayPickup(player)) {
                slot.set(carriedStack);
                setCarried(slotStack);
            }
        }
    }

    private SlotAccess carriedSlotAccess() {
        return new SlotAccess() {
            @Override
            public ItemStack get() {
                return getCarried();
            }

            @Override
            public boolean set(ItemStack stack) {
                setCarried(stack);
                return true;
            }
        };
    }
}

// Stand-in for Minecraft's InventoryMenu: the menu a player has open when no other is.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * The player's own menu (the owner is the inventory's player). Stand-in layout: menu slot i is
 * inventory slot i (0-8 hotbar, 9-35 main, 36-39 armor, 40 offhand); no crafting grid.
 */
public class InventoryMenu extends AbstractContainerMenu {
    public final boolean active;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        this.active = active;
        for (int i = 0; i < inventory.getContainerSize(); i++) addSlot(new Slot(inventory, i, 0, 0));
    }
}

/*
 * Wraps a dropped item entity's stack in a TwoSlotItemAccess so that transfer code can work on it
 * through access(). writeBack must then be called to apply the result. An empty main stack
 * discards the entity, otherwise the main stack replaces the entity's item, and any extra stack
 * spawns as a new item entity at the same spot.
 */
package com.ixlevio.mowlib.storage;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.access.ItemAccess;

public class ItemEntityAccess {

    private final ItemEntity entity;
    private final TwoSlotItemAccess holder;

    public ItemEntityAccess(ItemEntity entity) {
        this.entity = entity;
        this.holder = new TwoSlotItemAccess(entity.getItem());
    }

    public ItemAccess access() {
        return holder.access();
    }

    public void writeBack(ServerLevel level) {
        ItemStack main = holder.result();
        if (main.isEmpty()) {
            entity.discard();
        } else {
            entity.setItem(main);
        }
        ItemStack extra = holder.extra();
        if (!extra.isEmpty()) {
            ItemEntity dropped = new ItemEntity(level, entity.getX(), entity.getY(), entity.getZ(), extra);
            // The new entity is given zero velocity so that it stays beside the original.
            dropped.setDeltaMovement(0.0D, 0.0D, 0.0D);
            level.addFreshEntity(dropped);
        }
    }
}

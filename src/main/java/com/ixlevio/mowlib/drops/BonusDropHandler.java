/*
 * On each block break in a server level, skips players in creative mode and otherwise rolls every
 * rule from BonusDrops on its own. Each rule that matches and passes its roll pops its stack at
 * the broken block's position, so several rules can drop items from one break.
 */
package com.ixlevio.mowlib.drops;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Rolls every registered {@link BonusDrop} on block break and pops the
 * result on the ground. Creative mode is skipped.
 */
@EventBusSubscriber(modid = "mowlib")
public final class BonusDropHandler
{
    private BonusDropHandler() {}

    /**
     * Registered at the lowest priority, so it runs after the other listeners for this event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BreakBlockEvent event)
    {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Player player = event.getPlayer();
        if (player.isCreative()) return;

        for (BonusDrop rule : BonusDrops.all())
        {
            if (!rule.matches(player, event.getState())) continue;
            // nextFloat returns a value in [0, 1). A chance of 0.25 therefore fires when the roll
            // is below 0.25, a chance of 0 or less never fires, and a chance of 1 or more always
            // fires.
            if (level.getRandom().nextFloat() >= rule.chance()) continue;
            ItemStack stack = rule.drop().get();
            // If the supplier returns an empty stack, nothing is dropped for that rule.
            if (!stack.isEmpty())
                Block.popResource(level, event.getPos(), stack);
        }
    }
}

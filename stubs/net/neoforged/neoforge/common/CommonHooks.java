// Stand-in for NeoForge's CommonHooks: only what MowLib calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public final class CommonHooks {
    private CommonHooks() {}

    /** Posts the break event on the game bus; the caller breaks the block only when it is not cancelled. */
    public static BreakBlockEvent fireBlockBreak(Level level, GameType gameType, Player player, BlockPos pos, BlockState state) {
        return NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, player));
    }

    /** Places the held item the way a player's click would: the item's own useOn. */
    public static InteractionResult onPlaceItemIntoWorld(UseOnContext context) {
        return context.getItemInHand().getItem().useOn(context);
    }
}

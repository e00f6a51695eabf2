// Stand-in for NeoForge's FluidUtil: only what MowLib calls.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

public final class FluidUtil {
    private FluidUtil() {
    }

    /** The first fluid the item's fluid capability holds, or an empty stack. */
    public static FluidStack getFirstStackContained(ItemStack stack) {
        ResourceHandler<FluidResource> handler = ItemAccess.forStack(stack.copyWithCount(1))
                .getCapability(Capabilities.Fluid.ITEM);
        if (handler == null) return FluidStack.EMPTY;
        for (int index = 0; index < handler.size(); index++) {
            FluidResource resource = handler.getResource(index);
            if (!resource.isEmpty() && handler.getAmountAsLong(index) > 0) {
                return resource.toStack(handler.getAmountAsInt(index));
            }
        }
        return FluidStack.EMPTY;
    }

    /**
     * Empties the fluid container held in the hand into the block's fluid handler, or if nothing
     * moves, fills it from the block. A null state is read from the level; a null side is unsided.
     *
     * @return whether any fluid moved
     */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, Level level, BlockPos pos,
            @Nullable BlockState state, @Nullable Direction side) {
        ResourceHandler<FluidResource> block = Capabilities.Fluid.BLOCK.getCapability(level, pos, state, null, side);
        if (block == null) return false;
        int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : Inventory.SLOT_OFFHAND;
        ResourceHandler<FluidResource> held = ItemAccess.forPlayerSlot(player, slot).getCapability(Capabilities.Fluid.ITEM);
        if (held == null) return false;
        try (Transaction transaction = Transaction.openRoot()) {
            int moved = ResourceHandlerUtil.moveStacking(held, block, resource -> true, Integer.MAX_VALUE, transaction);
            if (moved <= 0) moved = ResourceHandlerUtil.moveStacking(block, held, resource -> true, Integer.MAX_VALUE, transaction);
            if (moved <= 0) return false;
            transaction.commit();
            return true;
        }
    }
}

/*
 * Keeps a card's block positions in the WORK_POSITIONS data component and drives them from player
 * input. A main-hand use on a block passes the clicked position to the subclass's select on the
 * server, then shows any feedback as an overlay message with dust particles. A main-hand use in
 * the air clears the stored positions, if there are any. Subclasses read and change the list only
 * through the static get, set and toggle helpers, which copy it before editing because the stored
 * list is unmodifiable.
 */
package com.ixlevio.mowlib.items.workcards;

import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.workcard.IWorkCard;
import com.ixlevio.mowlib.workcard.IWorkCardHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Shared base for every work card: stackability, the select-on-use interaction and the block
 * position tooltip. A concrete card only decides what selecting a position means ({@link #select})
 * and answers the {@link #getPositions} query; the interaction plumbing lives here once.
 */
public abstract class WorkCardItem extends Item implements IWorkCard
{
    /**
     * Namespace prefix for every translation key the cards send.
     */
    protected static final String MODID = "mowlib";

    protected WorkCardItem(Properties pProperties) {
        // Every card is forced to a stack size of one, overriding any stacksTo already set in the
        // given properties.
        super(pProperties.stacksTo(1));
    }

    //============================================================================================================
    //===== Stored positions (single source of truth: the DataComponent)
    //============================================================================================================

    public static List<BlockPos> getStoredPositions(ItemStack stack) {
        // Returns an unmodifiable empty list when the component is absent, so callers must copy
        // before editing.
        return stack.getOrDefault(MowLibDataComponents.WORK_POSITIONS.get(), List.of());
    }

    protected static void setStoredPositions(ItemStack stack, List<BlockPos> positions) {
        // An empty list removes the component rather than storing it, so an empty card carries no
        // component and reads back as List.of(); otherwise an unmodifiable copy is stored, and
        // later edits to the caller's list do not reach the stack.
        if (positions.isEmpty()) stack.remove(MowLibDataComponents.WORK_POSITIONS.get());
        else stack.set(MowLibDataComponents.WORK_POSITIONS.get(), List.copyOf(positions));
    }

    /**
     * The select interaction: handle the clicked block, returning the feedback to show the player
     * (or {@code null} for none). Runs server-side only.
     */
    protected abstract Component select(Level level, ItemStack stack, BlockPos pos);

    //============================================================================================================
    //===== Card interface (select interaction)
    //============================================================================================================

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.getPlayer();
        // Only a player's main-hand use is handled; an off-hand use, or one with no player, passes
        // on to normal handling.
        if (player == null || context.getHand() != InteractionHand.MAIN_HAND)
            return InteractionResult.PASS;

        Level level = context.getLevel();
        // Selection changes only on the server; the client skips it but still returns SUCCESS
        // below.
        if (!level.isClientSide())
        {
            // immutable() ensures the position handed to select cannot change after it has been
            // stored.
            BlockPos pos = context.getClickedPos().immutable();
            Component feedback = select(level, stack, pos);
            // A null feedback from select means there is nothing to report, and it suppresses both
            // the message and the particles.
            if (feedback != null) {
                player.sendOverlayMessage(feedback);
                // Six dust particles are spawned centred on the top face of the clicked block.
                if (level instanceof ServerLevel serverLevel) serverLevel.sendParticles(
                        new DustParticleOptions(0xC800, 1.0F),
                        pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 6, 0.2, 0.1, 0.2, 0.0);
            }
        }
        // SUCCESS is returned even when select gave no feedback, so a handled click never falls
        // through to the block's own use.
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Clearing happens only when a main-hand card already holds positions; an empty card or an
        // off-hand use returns PASS.
        if (hand == InteractionHand.MAIN_HAND && !getStoredPositions(stack).isEmpty()) {
            if (!level.isClientSide()) {
                setStoredPositions(stack, List.of());
                player.sendOverlayMessage(Component.translatable(MODID + ".workcard_blockpos_clear"));
            }
            // Returned on both sides, although only the server does the clearing.
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    //============================================================================================================
    //===== Helpers for concrete cards
    //============================================================================================================

    /** Whether {@code pos} lies within {@code range} of the holder. */
    protected static boolean inRange(IWorkCardHolder holder, BlockPos pos, int range) {
        // Delegates entirely to the holder, so the holder decides what range means.
        return holder.isInRange(pos, range);
    }

    /** Toggle {@code pos} within the stored list. Returns true if it was added, false if removed. */
    protected static boolean toggle(ItemStack stack, BlockPos pos) {
        List<BlockPos> positions = new ArrayList<>(getStoredPositions(stack));
        // List.remove(Object) returns true when pos was present, so a stored position is removed
        // and a new one is appended at the end. Example: with [A, B] stored, toggling B gives [A],
        // and then toggling C gives [A, C].
        boolean added = !positions.remove(pos);
        if (added) positions.add(pos);
        // Removing the last position leaves an empty list, which drops the component.
        setStoredPositions(stack, positions);
        return added;
    }

    protected static Component formatPos(BlockPos pos) {
        // Example: position (10, 64, -3) renders as "10x 64y -3z" in grey.
        return Component.literal(pos.getX() + "x " + pos.getY() + "y " + pos.getZ() + "z")
                .withStyle(ChatFormatting.GRAY);
    }

    //============================================================================================================
    //===== Tooltip
    //============================================================================================================

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);

        List<BlockPos> positions = getStoredPositions(stack);
        // A card with no positions shows only the base tooltip, with no title line.
        if (positions.isEmpty()) return;

        tooltip.accept(Component.translatable(MODID + ".workcard_tooltip_blockpos_title")
                .withStyle(ChatFormatting.GOLD));
        // One grey line is added per stored position, in stored order.
        for (BlockPos pos: positions) tooltip.accept(formatPos(pos));
    }
}

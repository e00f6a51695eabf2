package com.ixlevio.mowlib.link;

import com.ixlevio.mowlib.keys.IActivatable;
import com.ixlevio.mowlib.registry.MowLibDataComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Links two linkables: select one, then click another to toggle a link between them. The direction
 * depends on the mode, switched with the activate key.
 * <p>
 * A click selects a block once: the selection clears after a successful link. A shift click selects
 * it sticky: the selection is kept after every link. Shift clicking the sticky selection again, or
 * shift using the tool on anything that isn't linkable, clears the selection.
 */
public class LinkingToolItem extends Item implements IActivatable
{
    public LinkingToolItem(Properties properties)
    {
        // One tool per stack, so each tool carries its own selection.
        super(properties.stacksTo(1));
    }

    ///Component encoding. Position + stickiness presence.

    /**
     * The selected linkable, if any.
     */
    @Nullable
    public static BlockPos getSelected(ItemStack tool)
    {
        // Null when nothing is selected.
        return tool.get(MowLibDataComponents.LINKED_POS.get());
    }

    /**
     * @return {@code true} while the item stays selected after each link instead of clearing itself.
     */
    public static boolean isSticky(ItemStack tool)
    {
        // Stickiness is just the presence of the component; Unit carries no value.
        return tool.has(MowLibDataComponents.LINK_STICKY.get());
    }

    /**
     * @return {@code true} while targets are made to send to the selected block instead of taking its output.
     */
    public static boolean isReceiving(ItemStack tool)
    {
        return IActivatable.isActive(tool);
    }

    public static void select(ItemStack tool, BlockPos pos, boolean sticky)
    {
        tool.set(MowLibDataComponents.LINKED_POS.get(), pos.immutable());
        // A once selection removes the flag, so a previous sticky flag doesn't carry over.
        if(sticky) tool.set(MowLibDataComponents.LINK_STICKY.get(), Unit.INSTANCE);
        else tool.remove(MowLibDataComponents.LINK_STICKY.get());
        ///The glint marks a tool that holds a selection.
        tool.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    }

    public static void clear(ItemStack tool)
    {
        tool.remove(MowLibDataComponents.LINKED_POS.get());
        tool.remove(MowLibDataComponents.LINK_STICKY.get());
        // All three are removed together, keeping the glint tied to holding a selection.
        tool.remove(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
    }

    ///Linking.

    /**
     * Links the selected block with {@code clicked}, in whichever direction the mode says.
     * Also  reports the result to the player. A selection that is no longer linkable is cleared and reported.
     *
     * @return {@code true} if the click should be consumed.
     */
    public boolean linkWith(Level level, Player player, ItemStack tool, BlockPos clicked)
    {
        BlockPos selected = getSelected(tool);
        if(selected == null) return false;

        boolean receive = isReceiving(tool);
        // Receive mode swaps the roles. Select A and click B: send mode links A -> B, receive mode
        // links B -> A.
        BlockPos sender = receive ? clicked : selected, receiver = receive ? selected : clicked;

        // Both ends must still be linkable, so the else branch clears a selection that is no
        // longer linkable, in either mode.
        if(level.getBlockEntity(selected) instanceof ILinkable && level.getBlockEntity(sender) instanceof ILinkable senderLinkable)
        {
            // Toggling means that clicking an existing link removes it.
            LinkResult result = senderLinkable.getLinkList().toggle(receiver);
            player.sendOverlayMessage(result.message(receive));
            ///A sticky selection is kept after a successful link, a once selection is cleared.
            if (result.changed() && !isSticky(tool)) clear(tool);
        }
        else
            clearWithMessage(player, tool);
        // The click is consumed even when the link is refused.
        return true;
    }

    @Override
    public InteractionResult useOn(UseOnContext context)
    {
        Player player = context.getPlayer();
        if(player == null) return InteractionResult.PASS;
        Level level = context.getLevel();
        ItemStack tool = context.getItemInHand();
        BlockPos clicked = context.getClickedPos();

        BlockPos selected = getSelected(tool);

        ///Blocks that aren't linkable get their normal interaction.
        if(!(level.getBlockEntity(clicked) instanceof ILinkable))
        {
            ///Shift clicking a block that isn't linkable clears a held selection.
            if(player.isShiftKeyDown() && selected != null)
            {
                // State only changes on the server. The client still returns SUCCESS so the click
                // isn't passed on.
                if(!level.isClientSide()) clearWithMessage(player, tool);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }

        // From here the selection and links are only changed on the server.
        if(level.isClientSide()) return InteractionResult.SUCCESS;

        if(player.isShiftKeyDown())
        {
            // Any other shift click makes the clicked block the new sticky selection. This
            // replaces the previous selection, and turns a once selection of the same block
            // sticky.
            if(selected != null && isSticky(tool) && selected.equals(clicked)) clearWithMessage(player, tool);
            else saveWithMessage(player, tool, clicked, true);
        }
        else if(selected == null) saveWithMessage(player, tool, clicked, false);
        else if(selected.equals(clicked))
        {
            ///Clicking a once selection again clears it. A sticky selection is kept and
            ///the click is reported as linking to itself.
            if(isSticky(tool)) player.sendOverlayMessage(LinkResult.SELF.message(false));
            else clearWithMessage(player, tool);
        }
        else linkWith(level, player, tool, clicked);
        // Every click on a linkable block is consumed.
        return InteractionResult.SUCCESS;
    }

    /**
     * Shift use anywhere in the air will clear a selection.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand)
    {
        ItemStack tool = player.getItemInHand(hand);
        if(player.isShiftKeyDown() && getSelected(tool) != null)
        {
            if(!level.isClientSide()) clearWithMessage(player, tool);
            return InteractionResult.SUCCESS;
        }
        // Without shift or a selection, the default use applies.
        return super.use(level, player, hand);
    }

    protected void saveWithMessage(Player player, ItemStack tool, BlockPos pos, boolean sticky)
    {
        select(tool, pos, sticky);
        // The position is passed as three separate translation arguments.
        player.sendOverlayMessage(Component.translatable(
                "message.mowlib.link." + (sticky ? "saved_sticky" : "saved_once"),
                pos.getX(), pos.getY(), pos.getZ()).withStyle(ChatFormatting.AQUA));
    }

    protected void clearWithMessage(Player player, ItemStack tool)
    {
        clear(tool);
        player.sendOverlayMessage(Component.translatable("message.mowlib.link.cleared"));
    }

    ///IActivatable.

    @Override
    public boolean canActivate(ItemStack stack) { return true; }

    @Override
    public void activate(ItemStack stack, ServerPlayer player)
    {
        IActivatable.toggle(stack, player, "message.mowlib.link.mode_receive", "message.mowlib.link.mode_send");
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag)
    {
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component.translatable("tooltip.mowlib.link." + (isReceiving(stack) ? "mode_receive" : "mode_send"))
                .withStyle(ChatFormatting.GOLD));

        BlockPos selected = getSelected(stack);
        tooltip.accept(selected == null
                ? Component.translatable("tooltip.mowlib.link.unselected").withStyle(ChatFormatting.GRAY)
                : Component.translatable("tooltip.mowlib.link." + (isSticky(stack) ? "selected_sticky" : "selected"),
                        selected.getX(), selected.getY(), selected.getZ()).withStyle(ChatFormatting.GRAY));

        // The line shows whatever key the player has bound to activate.
        tooltip.accept(Component.translatable("tooltip.mowlib.link.howto", Component.keybind("key.mowlib.activate"))
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}

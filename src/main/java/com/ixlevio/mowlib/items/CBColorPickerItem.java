package com.ixlevio.mowlib.items;

import com.ixlevio.mowlib.datamaps.CBBlockColor;
import com.ixlevio.mowlib.datamaps.CBDataMaps;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.tint.IColorableBlock;
import com.ixlevio.mowlib.tint.ITintHolder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Color Picker: used on a colorable block it copies the tint of the clicked region, used on
 * any other block it takes the {@link CBDataMaps#BLOCK_COLORS} entry, storing the color as
 * {@link DataComponents#DYED_COLOR}. Sneak-use in the air clears the picked color.
 */
public class CBColorPickerItem extends Item
{
    public CBColorPickerItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context)
    {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // The hit is rebuilt from the use context so pickColor sees the same face and click
        // location and can resolve a tint region.
        BlockHitResult hit = new BlockHitResult(
                context.getClickLocation(), context.getClickedFace(), pos, context.isInside());
        // Computed on both sides, but only the server changes the stack or gives feedback.
        Integer picked = pickColor(level, pos, state, hit);

        Player player = context.getPlayer();
        // The client only returns SUCCESS; the server writes the color, messages the player and
        // plays the sound.
        if (!level.isClientSide())
        {
            if (picked == null)
            {
                if (player != null)
                    player.sendOverlayMessage(Component.translatable("message.mowlib.color_picker.none"));
            }
            else
            {
                context.getItemInHand().set(DataComponents.DYED_COLOR, new DyedItemColor(picked));
                // Remember which block the color was picked from
                context.getItemInHand().set(MowLibDataComponents.PICKED_BLOCK.get(), state.getBlock());
                if (player != null)
                    player.sendOverlayMessage(Component.translatable("message.mowlib.color_picker.picked",
                            String.format("#%06X", picked)));
                level.playSound(null, pos, SoundEvents.DYE_USE, SoundSource.PLAYERS, 1.0F, 1.5F);
            }
        }
        // Returned even when nothing was picked, so the click is consumed rather than passed on to
        // the block.
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.getItemInHand(hand);
        // Sneak-use clears only when a color is stored; otherwise the use passes.
        if (player.isShiftKeyDown() && stack.has(DataComponents.DYED_COLOR))
        {
            if (!level.isClientSide())
            {
                stack.remove(DataComponents.DYED_COLOR);
                // Cleared together with the color so a picked block is never left without its
                // color.
                stack.remove(MowLibDataComponents.PICKED_BLOCK.get());
                player.sendOverlayMessage(Component.translatable("message.mowlib.color_picker.cleared"));
                level.playSound(null, player.blockPosition(), SoundEvents.DYE_USE,
                        SoundSource.PLAYERS, 1.0F, 0.5F);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /**
     * The tint a pick at this spot would copy - the hit region of a colorable block's entity,
     * or the block's data map color - or null when nothing is pickable.
     */
    @Nullable
    public static Integer pickColor(Level level, BlockPos pos, BlockState state, BlockHitResult hit)
    {
        // Both the block and its entity must support tinting; otherwise the data map entry is
        // used.
        if (state.getBlock() instanceof IColorableBlock colorable
                && level.getBlockEntity(pos) instanceof ITintHolder holder)
        {
            int region = colorable.getTintRegion(state, hit);
            int color = holder.getColor(region);
            // -1 means the region has no color set; fall back to the block's default.
            return color != -1 ? color : colorable.getDefaultColor(region);
        }
        CBBlockColor averaged = state.getBlock().builtInRegistryHolder().getData(CBDataMaps.BLOCK_COLORS);
        // Null when the block has no data map entry, which useOn reports as nothing pickable.
        return averaged != null ? averaged.rgb() : null;
    }

    // The picker is returned as a fresh item when used in crafting.
    @Override
    public @Nullable ItemStackTemplate getCraftingRemainder(ItemInstance stack)
    {
        // Keeps the picker in the grid after crafting; the template is built from the item and a
        // count of one only.
        return new ItemStackTemplate(this, 1);
    }
}

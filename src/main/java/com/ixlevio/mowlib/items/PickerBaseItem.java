package com.ixlevio.mowlib.items;

import com.ixlevio.mowlib.picker.ItemPicker;
import com.ixlevio.mowlib.picker.PickerGroup;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * A blank base, traded for one of its picker group's choices: using it opens that group's picker.
 */
public class PickerBaseItem extends Item
{
    public PickerBaseItem(Item.Properties properties)
    {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand)
    {
        // The server tells the client to open the picker; a stack of no group passes.
        Optional<PickerGroup> group = ItemPicker.forBase(player.getItemInHand(hand));
        if (group.isEmpty())
            return InteractionResult.PASS;
        if (player instanceof ServerPlayer serverPlayer)
            ItemPicker.open(serverPlayer, group.get(), hand);
        return InteractionResult.SUCCESS;
    }
}

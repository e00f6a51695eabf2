package com.ixlevio.mowlib.drops;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One bonus-drop rule: holding a tool matching {@code tool}, breaking a
 * block matching {@code block} has {@code chance} to drop {@code drop}'s
 * stack on the ground. Both predicates are arbitrary; the stock factories
 * take tags.
 */
public record BonusDrop(Predicate<ItemStack> tool, Predicate<BlockState> block,
                        float chance, Supplier<ItemStack> drop)
{
    /** Rule keyed on an item tag and a block tag. */
    public static BonusDrop of(TagKey<Item> tools, TagKey<Block> blocks,
                               float chance, Supplier<ItemStack> drop)
    {
        // Tags are checked at each break, so tag reloads take effect without registering the rule
        // again.
        return new BonusDrop(stack -> stack.is(tools), state -> state.is(blocks), chance, drop);
    }

    /** Rule keyed purely on the block half — any tool qualifies. */
    public static BonusDrop anyTool(TagKey<Block> blocks, float chance, Supplier<ItemStack> drop)
    {
        // Any tool here includes an empty hand.
        return new BonusDrop(stack -> true, state -> state.is(blocks), chance, drop);
    }

    /** Whether a break by {@code player} of {@code state} triggers this drop. */
    public boolean matches(Player player, BlockState state)
    {
        // Only the main hand counts. The tool is tested before the block.
        return tool.test(player.getMainHandItem()) && block.test(state);
    }
}

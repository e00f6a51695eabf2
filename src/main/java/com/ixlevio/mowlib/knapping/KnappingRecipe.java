package com.ixlevio.mowlib.knapping;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A knapping "recipe": a mainhand+offhand+target-block predicate and a result that may
 * drain either input stack.
 *
 * @param mainhand        predicate on the main-hand stack
 * @param offhand         predicate on the off-hand stack
 * @param target          predicate on the right-clicked block state
 * @param result          supplies the stack given per use
 * @param consumeMainhand whether to drain exactly one item from the mainhand stack
 * @param consumeOffhand  whether to drain exactly one item from the offhand stack
 */
@Deprecated
public record KnappingRecipe(
        Predicate<ItemStack> mainhand,
        Predicate<ItemStack> offhand,
        Predicate<BlockState> target,
        Supplier<ItemStack> result,
        boolean consumeMainhand,
        boolean consumeOffhand) {

    /** Convenience factory for fixed-item predicates that consumes one item from each hand. */
    public static KnappingRecipe of(ItemLike mainhand, ItemLike offhand, TagKey<Block> target,
                                    Supplier<ItemStack> result) {
        // Always consumes one item from each hand, and matches the target block by tag.
        return new KnappingRecipe(holding(mainhand), holding(offhand),
                state -> state.is(target), result, true, true);
    }

    /** Matches any stack whose item is the given item. */
    public static Predicate<ItemStack> holding(ItemLike item) {
        // Compares the item only, ignoring count and components. An empty stack reports air, so
        // holding air matches an empty hand.
        return stack -> stack.is(item.asItem());
    }

    /** Matches any stack whose item is in the given tag. */
    public static Predicate<ItemStack> holding(TagKey<Item> tag) {
        return stack -> stack.is(tag);
    }

    /** Whether the current hand+block state satisfies all three predicates. */
    public boolean matches(Player player, BlockState state) {
        // Short-circuits: the off-hand and block predicates run only after the main hand matches.
        return mainhand.test(player.getMainHandItem())
                && offhand.test(player.getOffhandItem())
                && target.test(state);
    }
}

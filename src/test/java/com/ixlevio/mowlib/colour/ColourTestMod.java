/*
 * Registers a test block with two colour regions, its block item, a plain block with no regions,
 * and a plain item that the colour tests bind as a red dye. The block picks its region from how
 * high a hit lands on it and sends every use of an item on it to the library's dyeing call. Both
 * registers have to be attached to the mod bus in the constructor.
 */
package com.ixlevio.mowlib.colour;

import com.ixlevio.mowlib.tint.IColorableBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The library's caller: a two-region colourable block (top half is region 1), its item, a plain block and a dye. */
@Mod("colourtest")
public class ColourTestMod
{
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "colourtest");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("colourtest");
    static final DeferredHolder<Block, TintBlock> TINT = BLOCKS.register("tint", () -> new TintBlock(BlockBehaviour.Properties.of()));
    static final DeferredHolder<Block, Block> PLAIN = BLOCKS.register("plain", () -> new Block(BlockBehaviour.Properties.of()));
    static final DeferredItem<BlockItem> TINT_ITEM = ITEMS.registerItem("tint", p -> new BlockItem(TINT.get(), p));
    static final DeferredItem<Item> RED_DYE = ITEMS.registerItem("red_dye", Item::new);

    public ColourTestMod(IEventBus modBus)
    {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
    }

    static class TintBlock extends Block implements IColorableBlock
    {
        TintBlock(Properties properties)
        {
            super(properties);
        }

        @Override
        public int getTintRegionCount()
        {
            // Two regions, so the valid region indices are 0 and 1.
            return 2;
        }

        @Override
        public int getTintRegion(BlockState state, BlockHitResult hit)
        {
            // Measures the hit height from the block's bottom. For example, 0.9 is above 0.5 and
            // gives region 1, while 0.5 itself is not above it and gives region 0.
            return hit.getLocation().y - hit.getBlockPos().getY() > 0.5 ? 1 : 0;
        }

        @Override
        public int getDefaultColor(int region)
        {
            // Region 1 defaults to 0x808080 and every other region uses the interface's default.
            return region == 1 ? 0x808080 : IColorableBlock.super.getDefaultColor(region);
        }

        @Override
        protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                InteractionHand hand, BlockHitResult hit)
        {
            // Every item use on this block goes through tryDyeBlock, so its result is exactly what
            // the tests check: SUCCESS for a dye, TRY_WITH_EMPTY_HAND or PASS otherwise.
            return tryDyeBlock(stack, state, level, pos, player, hit);
        }
    }
}

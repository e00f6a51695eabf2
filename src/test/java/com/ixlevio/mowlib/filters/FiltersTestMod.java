/*
 * Registers a plain block with its block item, a plain item, a food item, an item with durability,
 * a pouch item that carries a filter, and a box block whose block entity holds one filter stack,
 * all under the "filterstest" namespace. The constructor attaches the three deferred registers to
 * the mod event bus. Holders resolve only when first read, so BOX_TYPE reads BOX only when the
 * type is built. Using the pouch goes to HeldFilters. Using the box with an empty hand goes to
 * StorageInteractions, which is given the box's block entity.
 */
package com.ixlevio.mowlib.filters;

import com.ixlevio.mowlib.filter.HeldFilters;
import com.ixlevio.mowlib.filter.IFilterHolder;
import com.ixlevio.mowlib.storage.StorageInteractions;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.*;

/** The library's caller for the filter jobs: plain items, a block, and an item and a block that hold a filter. */
@Mod("filterstest")
public class FiltersTestMod
{
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "filterstest");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("filterstest");
    static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "filterstest");

    static final DeferredHolder<Block, Block> GEM_BLOCK = BLOCKS.register("gem_block", () -> new Block(BlockBehaviour.Properties.of()));
    static final DeferredHolder<Block, Box> BOX = BLOCKS.register("box", Box::new);
    /**
     * BOX.get() sits inside the supplier, so the block is looked up only when the type itself is
     * built.
     */
    static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BoxEntity>> BOX_TYPE =
            TYPES.register("box", () -> new BlockEntityType<>(BoxEntity::new, Set.of(BOX.get())));
    /**
     * The block item takes the same id, "gem_block", as its block and places GEM_BLOCK.
     */
    static final DeferredItem<BlockItem> GEM = ITEMS.registerItem("gem_block", p -> new BlockItem(GEM_BLOCK.get(), p));
    static final DeferredItem<Item> PLAIN = ITEMS.registerItem("plain", Item::new);
    /**
     * FoodProperties(4, 0.3F, false) gives nutrition 4 and a saturation modifier of 0.3, and the
     * food cannot be eaten when the player is full.
     */
    static final DeferredItem<Item> FOOD = ITEMS.registerItem("food",
            p -> new Item(p.component(DataComponents.FOOD, new FoodProperties(4, 0.3F, false))));
    /**
     * durability(100) gives the item a maximum damage of 100, which in vanilla also limits its
     * stack size to 1.
     */
    static final DeferredItem<Item> WORN = ITEMS.registerItem("worn", p -> new Item(p.durability(100)));
    static final DeferredItem<Pouch> POUCH = ITEMS.registerItem("pouch", Pouch::new);

    public FiltersTestMod(IEventBus bus)
    {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TYPES.register(bus);
    }

    /** Carries a filter: its use hands over to HeldFilters. */
    static class Pouch extends Item
    {
        Pouch(Properties properties)
        {
            // stacksTo(1) is applied on top of whatever properties the registry passes in, so
            // pouches never stack.
            super(properties.stacksTo(1));
        }

        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand)
        {
            InteractionResult result = HeldFilters.useOnHeld(level, player, hand, true);
            // A null result from HeldFilters is turned into PASS, so the item then behaves as if
            // it had no use action.
            return result != null ? result : InteractionResult.PASS;
        }
    }

    /** Its block entity holds a filter. */
    static class Box extends Block implements EntityBlock
    {
        Box()
        {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
        {
            return new BoxEntity(pos, state);
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
        {
            // The cast holds because newBlockEntity always creates a BoxEntity for this block.
            BoxEntity box = (BoxEntity) level.getBlockEntity(pos);
            // Because of the short-circuit ||, removal is tried only when insertion fails. One
            // click therefore either inserts a filter or takes one out, never both.
            return StorageInteractions.insertFilter(player, box) || StorageInteractions.removeFilter(player, box)
                    ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
    }

    static class BoxEntity extends BlockEntity implements IFilterHolder
    {
        /**
         * EMPTY, not null, stands for "no filter", so getFilter never returns null.
         */
        ItemStack filter = ItemStack.EMPTY;

        BoxEntity(BlockPos pos, BlockState state)
        {
            super(BOX_TYPE.get(), pos, state);
        }

        @Override
        public ItemStack getFilter()
        {
            return filter;
        }

        @Override
        public boolean insertFilter(ItemStack stack)
        {
            // hasFilter comes from IFilterHolder. A box that already holds a filter refuses a
            // second one rather than overwriting it.
            if (hasFilter()) return false;
            // split(1) takes one item off the caller's stack. For example, a stack of 3 is left
            // with 2, and the box keeps the single split-off item.
            filter = stack.split(1);
            return true;
        }

        @Override
        public ItemStack removeFilter()
        {
            // The held stack, which may be EMPTY, passes to the caller, and the box is left empty.
            ItemStack removed = filter;
            filter = ItemStack.EMPTY;
            return removed;
        }
    }
}

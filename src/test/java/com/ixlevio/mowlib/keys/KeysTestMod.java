/*
 * Registers, under "keystest", a crate block with its block-entity type and block item, the
 * library's linking tool, and a page tool. The crate's block entity answers both pickup and paging
 * with four pages, and a lock flag that refuses pickup. The crate item marks itself as
 * key-placeable. PageTool claims page keys and block activation only where a Crate stands;
 * otherwise activation toggles the stack's own state. Holders resolve only when first read, so
 * CRATE_TYPE and CRATE_ITEM read CRATE only when they are built.
 */
package com.ixlevio.mowlib.keys;

import com.ixlevio.mowlib.link.LinkingToolItem;
import com.ixlevio.mowlib.paging.IPageHolder;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The library's caller for the key tests: a pickupable, pageable crate, its key-placeable item, and key tools. */
@Mod("keystest")
public class KeysTestMod
{
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "keystest");
    static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "keystest");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("keystest");

    static final Supplier<Block> CRATE = BLOCKS.register("crate", () -> new CrateBlock(BlockBehaviour.Properties.of()));
    /**
     * CRATE.get() runs inside the supplier, so the block is looked up only when the type is built.
     */
    static final Supplier<BlockEntityType<Crate>> CRATE_TYPE = TYPES.register("crate", () -> new BlockEntityType<>(Crate::new, Set.of(CRATE.get())));
    static final Supplier<Item> CRATE_ITEM = ITEMS.registerItem("crate", p -> new CrateItem(CRATE.get(), p));
    static final Supplier<Item> LINK_TOOL = ITEMS.registerItem("link_tool", LinkingToolItem::new);
    static final Supplier<Item> PAGE_TOOL = ITEMS.registerItem("page_tool", PageTool::new);

    public KeysTestMod(IEventBus modBus)
    {
        BLOCKS.register(modBus);
        TYPES.register(modBus);
        ITEMS.register(modBus);
    }

    static class CrateBlock extends Block implements EntityBlock
    {
        CrateBlock(Properties properties) { super(properties); }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Crate(pos, state); }
    }

    static class CrateItem extends BlockItem implements IKeyPlaceable
    {
        /**
         * Adds no members to BlockItem and only implements IKeyPlaceable.
         */
        CrateItem(Block block, Properties properties) { super(block, properties); }
    }

    /** Four pages; may be locked against pickup. */
    static class Crate extends BlockEntity implements IPickupableBlock, IPageHolder
    {
        /**
         * setPage stores values without clamping, and PageTool writes 11 or 20 straight into this
         * field, beyond the four pages.
         */
        int page;
        /**
         * locked starts false; pickedUp becomes true only through markPickedUp.
         */
        boolean locked, pickedUp;

        Crate(BlockPos pos, BlockState state) { super(CRATE_TYPE.get(), pos, state); }

        /**
         * Each call gives a fresh single crate item that carries none of this entity's fields.
         */
        @Override public ItemStack toItem() { return new ItemStack(CRATE_ITEM.get()); }
        @Override public void markPickedUp() { pickedUp = true; }
        /**
         * The lock refuses every player alike, whatever the player is.
         */
        @Override public boolean canPickUp(Player player) { return !locked; }
        @Override public int getPageCount() { return 4; }
        @Override public int getPage() { return page; }
        @Override public void setPage(int page) { this.page = page; }
    }

    /** Page keys on a crate set its page to 10 + the step; activation at a crate sets 20, else toggles the stack. */
    static class PageTool extends Item implements IPageKeyTool, IActivatable
    {
        PageTool(Properties properties) { super(properties); }

        @Override
        public boolean usesPageKeys(ItemStack stack, Level level, BlockPos pos, Player player)
        {
            // Returns false wherever the block entity is not a Crate, including empty air.
            return level.getBlockEntity(pos) instanceof Crate;
        }

        /**
         * The cast assumes a Crate at pos, as usesPageKeys required. A step of +1 gives page 11.
         */
        @Override
        public void onPageKey(ItemStack stack, ServerPlayer player, BlockPos pos, int direction)
        {
            ((Crate) player.level().getBlockEntity(pos)).page = 10 + direction;
        }

        @Override public boolean canActivate(ItemStack stack) { return true; }
        /**
         * Activation away from a crate flips the stack's activated state through
         * IActivatable.toggle.
         */
        @Override public void activate(ItemStack stack, ServerPlayer player) { IActivatable.toggle(stack, player); }
        @Override public boolean usesBlockActivation(ItemStack stack) { return true; }

        @Override
        public boolean activateAtBlock(ItemStack stack, ServerPlayer player, BlockPos pos)
        {
            // The assignment sets page 20, and 20 > 0 is always true, so the result is true
            // exactly when a Crate stands at pos. Otherwise nothing changes.
            return player.level().getBlockEntity(pos) instanceof Crate crate && (crate.page = 20) > 0;
        }
    }
}

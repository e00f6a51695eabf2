/*
 * Defines the mod whose blocks, items, effect, knapping recipe and bonus-drop rules the crafting
 * tests run the library against. The constructor attaches the three deferred registers to the mod
 * bus, then registers one knapping recipe and three bonus-drop rules. Those rules name items only
 * through suppliers and `.get()` calls, so nothing is resolved before registration has run. The
 * nested classes each override just the hooks the tests reach: a fixed experience drop, a
 * horizontal facing chosen from the placer, an age property, and a pick that wears and counts as
 * the right tool for every block.
 */
package com.ixlevio.mowlib.crafting;

import com.ixlevio.mowlib.block.HorizontalFacing;
import com.ixlevio.mowlib.drops.BonusDrop;
import com.ixlevio.mowlib.drops.BonusDrops;
import com.ixlevio.mowlib.items.tools.CraftingToolItem;
import com.ixlevio.mowlib.knapping.KnappingRecipe;
import com.ixlevio.mowlib.knapping.KnappingRecipes;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The library's caller: a rock (needs the pick for its drops: itself and 3 xp), a block that faces the placer, a crop with
 * an age, flint and sticks, a pick that wears when it mines and adds 5 attack damage, a crafting knife, an effect; one
 * knapping recipe (flint on flint at a knappable block) and bonus drops at gravelly blocks: flint with any tool, a stick
 * with a pick, a blade never.
 */
@Mod("craftingtest")
public class CraftingTestMod
{
    /**
     * Block tag for the knapping recipe's target block; the tests bind its members.
     */
    static final TagKey<Block> KNAPPABLE = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("craftingtest", "knappable"));
    static final TagKey<Block> GRAVELLY = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("craftingtest", "gravelly"));
    /**
     * Item tag that the stick bonus rule requires of the held tool.
     */
    static final TagKey<Item> PICKS = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("craftingtest", "picks"));
    /**
     * Id of the pick's attack-damage modifier, which keeps the modifier identifiable on the stack.
     */
    static final Identifier PICK_BONUS = Identifier.fromNamespaceAndPath("craftingtest", "pick_bonus");

    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "craftingtest");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("craftingtest");
    static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "craftingtest");
    static final DeferredHolder<MobEffect, MobEffect> HASTE = EFFECTS.register("haste", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0));
    /**
     * Requiring the correct tool means the rock yields loot only when the tool's
     * isCorrectToolForDrops answers true, as Pick's does.
     */
    static final DeferredHolder<Block, Block> ROCK = BLOCKS.register("rock", () -> new Rock(BlockBehaviour.Properties.of().requiresCorrectToolForDrops()));
    static final DeferredHolder<Block, Block> FACING = BLOCKS.register("facing", () -> new Facing(BlockBehaviour.Properties.of()));
    static final DeferredHolder<Block, Block> CROP = BLOCKS.register("crop", () -> new Crop(BlockBehaviour.Properties.of()));
    /**
     * The block is fetched inside the item factory, so it is looked up only when the item
     * registers, after the block exists.
     */
    static final DeferredItem<BlockItem> ROCK_ITEM = ITEMS.registerItem("rock", p -> new BlockItem(ROCK.get(), p));
    static final DeferredItem<BlockItem> FACING_ITEM = ITEMS.registerItem("facing", p -> new BlockItem(FACING.get(), p));
    static final DeferredItem<Item> FLINT = ITEMS.registerItem("flint", Item::new);
    static final DeferredItem<Item> STICK = ITEMS.registerItem("stick", Item::new);
    static final DeferredItem<Item> BLADE = ITEMS.registerItem("blade", Item::new);
    static final DeferredItem<Item> FLAKE = ITEMS.registerItem("flake", Item::new);
    /**
     * Ten uses of durability, plus 5 added to attack damage while held in the main hand.
     */
    static final DeferredItem<Item> PICK = ITEMS.registerItem("pick", p -> new Pick(p.durability(10).component(DataComponents.ATTRIBUTE_MODIFIERS,
            new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(PICK_BONUS, 5, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND))))));
    /**
     * The crafting knife gets a durability of 2.
     */
    static final DeferredItem<CraftingToolItem> KNIFE = ITEMS.registerItem("knife", p -> new CraftingToolItem(p.durability(2)));

    public CraftingTestMod(IEventBus modBus)
    {
        // All three registers must be attached to the mod bus, or their holders never receive
        // values and every `.get()` fails.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        EFFECTS.register(modBus);
        // Flint used on flint against a knappable block yields a stack of 2 flakes.
        KnappingRecipes.register(KnappingRecipe.of(FLINT, FLINT, KNAPPABLE, () -> new ItemStack(FLAKE.get(), 2)));
        // Applies to gravelly blocks whatever tool is held, with 1 as its number; the tests expect
        // exactly one flint from an empty hand.
        BonusDrops.register(BonusDrop.anyTool(GRAVELLY, 1, () -> new ItemStack(FLINT.get())));
        // Same target blocks, but only when the held tool is tagged as a pick.
        BonusDrops.register(BonusDrop.of(PICKS, GRAVELLY, 1, () -> new ItemStack(STICK.get())));
        // Registered with 0 where the other rules have 1; the tests expect no blade to appear.
        BonusDrops.register(BonusDrop.anyTool(GRAVELLY, 0, () -> new ItemStack(BLADE.get())));
    }

    static class Rock extends Block
    {
        Rock(Properties properties)
        {
            super(properties);
        }

        @Override
        public int getExpDrop(BlockState state, LevelAccessor level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool)
        {
            // Always 3 points, whatever broke the block and with whatever tool.
            return 3;
        }
    }

    static class Facing extends Block
    {
        Facing(Properties properties)
        {
            super(properties);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
        {
            // FACING must be in the state definition, or setting it on a state of this block would
            // throw.
            builder.add(HorizontalFacing.FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context)
        {
            // Leaves the choice of facing to the library, based on where the placer stands.
            return HorizontalFacing.towardsPlayer(defaultBlockState(), context);
        }

        @Override
        protected BlockState rotate(BlockState state, Rotation rotation)
        {
            // Delegating rotation and mirroring keeps the facing correct when the game turns or
            // flips the block.
            return HorizontalFacing.rotate(state, rotation);
        }

        @Override
        protected BlockState mirror(BlockState state, Mirror mirror)
        {
            return HorizontalFacing.mirror(state, mirror);
        }
    }

    static class Crop extends VegetationBlock
    {
        /**
         * Ages run from 0 to 7 inclusive.
         */
        static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

        Crop(Properties properties)
        {
            super(properties);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
        {
            builder.add(AGE);
        }
    }

    static class Pick extends Item
    {
        Pick(Properties properties)
        {
            super(properties);
        }

        @Override
        public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner)
        {
            // Each mined block adds one point of damage directly to the stack.
            stack.setDamageValue(stack.getDamageValue() + 1);
            return true;
        }

        @Override
        public boolean isCorrectToolForDrops(ItemStack stack, BlockState state)
        {
            // Every block state counts as correct, so the rock yields its loot to the pick.
            return true;
        }
    }
}

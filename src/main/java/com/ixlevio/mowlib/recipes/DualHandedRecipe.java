package com.ixlevio.mowlib.recipes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.ixlevio.mowlib.MowLibReferences;

import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * Data-driven dual-handed crafting: right-click {@code block} holding {@code mainhand} and {@code offhand}
 * to receive {@code result}. Each participant can be consumed or left intact independently.
 *
 * @param offhand the item to hold in the offhand.
 * @param mainhand the item to hold in the mainhand.
 * @param block the blocks that can be right-clicked
 * @param consumeOffhand whether one offhand item is consumed (default true)
 * @param consumeMainhand whether one mainhand item is consumed (default true)
 * @param consumeBlock whether the clicked block is removed (default false)
 * @param result the item granted when crafted
 */
@EventBusSubscriber(modid = "mowlib")
public record DualHandedRecipe(Ingredient offhand, Ingredient mainhand, HolderSet<Block> block,
                               boolean consumeOffhand, boolean consumeMainhand, boolean consumeBlock,
                               ItemStackTemplate result) {

    /**
     * Matches the codec default: the clicked block is kept.
     */
    public DualHandedRecipe(Ingredient offhand, Ingredient mainhand, HolderSet<Block> block, boolean consumeOffhand, boolean consumeMainhand, ItemStackTemplate result) {
        this(offhand, mainhand, block, consumeOffhand, consumeMainhand, false, result);
    }

    public static final ResourceKey<Registry<DualHandedRecipe>> KEY = ResourceKey.createRegistryKey(MowLibReferences.id("dual_handed_recipe"));

    /**
     * Omitted flags default to consuming both hands and keeping the block; offhand, mainhand,
     * block and result are required.
     */
    public static final Codec<DualHandedRecipe> CODEC = RecordCodecBuilder.create(i -> i.group(
            Ingredient.CODEC.fieldOf("offhand").forGetter(DualHandedRecipe::offhand),
            Ingredient.CODEC.fieldOf("mainhand").forGetter(DualHandedRecipe::mainhand),
            RegistryCodecs.homogeneousList(Registries.BLOCK).fieldOf("block").forGetter(DualHandedRecipe::block),
            Codec.BOOL.optionalFieldOf("consume_offhand", true).forGetter(DualHandedRecipe::consumeOffhand),
            Codec.BOOL.optionalFieldOf("consume_mainhand", true).forGetter(DualHandedRecipe::consumeMainhand),
            Codec.BOOL.optionalFieldOf("consume_block", false).forGetter(DualHandedRecipe::consumeBlock),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(DualHandedRecipe::result)
    ).apply(i, DualHandedRecipe::new));

    /**
     * The hands are not interchangeable: swapping the two held items fails unless both ingredients
     * accept both items.
     */
    public boolean matches(Player player, BlockState state) {
        return this.offhand().test(player.getOffhandItem())
                && this.mainhand().test(player.getMainHandItem())
                && state.is(this.block());
    }

    @SubscribeEvent
    public static void registerRegistry(DataPackRegistryEvent.NewRegistry event) {
        // Passing CODEC as the network codec syncs recipes to clients, where find also runs to
        // cancel the click.
        event.dataPackRegistry(KEY, CODEC, CODEC);
    }
}

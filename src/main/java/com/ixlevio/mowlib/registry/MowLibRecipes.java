/*
 * Registers three recipe serializers under the mowlib namespace, one per special recipe class,
 * each wrapping that class's single INSTANCE. The serializers are created when register attaches
 * the deferred register to the mod event bus.
 */
package com.ixlevio.mowlib.registry;

import com.mojang.serialization.MapCodec;
import com.ixlevio.mowlib.recipes.CBPickedDyeRecipe;
import com.ixlevio.mowlib.recipes.ColorableItemDyeRecipe;
import com.ixlevio.mowlib.recipes.PickerResetRecipe;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MowLibRecipes {

    /**
     * Entries are created lazily by the register, so the INSTANCE fields are read only when
     * registration runs.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "mowlib");

    // Each serializer encodes a field-less singleton recipe as a unit codec.
    public static final Supplier<RecipeSerializer<CBPickedDyeRecipe>> PICKED_DYE =
            RECIPE_SERIALIZERS.register("picked_dye", () -> new RecipeSerializer<>(
                    MapCodec.unit(CBPickedDyeRecipe.INSTANCE),
                    StreamCodec.unit(CBPickedDyeRecipe.INSTANCE)));

    /**
     * Decoding ignores any recipe fields and always yields the shared INSTANCE, so every
     * colorable_dye recipe is the same object.
     */
    public static final Supplier<RecipeSerializer<ColorableItemDyeRecipe>> COLORABLE_DYE =
            RECIPE_SERIALIZERS.register("colorable_dye", () -> new RecipeSerializer<>(
                    MapCodec.unit(ColorableItemDyeRecipe.INSTANCE),
                    StreamCodec.unit(ColorableItemDyeRecipe.INSTANCE)));

    public static final Supplier<RecipeSerializer<PickerResetRecipe>> PICKER_RESET =
            RECIPE_SERIALIZERS.register("picker_reset", () -> new RecipeSerializer<>(
                    MapCodec.unit(PickerResetRecipe.INSTANCE),
                    StreamCodec.unit(PickerResetRecipe.INSTANCE)));

    /**
     * Needs the mod event bus. Until then, the three suppliers have no serializer behind them.
     */
    public static void register(IEventBus modEventBus) {
        RECIPE_SERIALIZERS.register(modEventBus);
    }
}

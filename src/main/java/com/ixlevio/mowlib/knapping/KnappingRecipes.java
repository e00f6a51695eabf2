package com.ixlevio.mowlib.knapping;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Registry for the knapping scaffold. Recipes are matched first-match-wins in registration
 * order.
 */
@Deprecated
public final class KnappingRecipes {
    private KnappingRecipes() {}

    /**
     * Copy-on-write lets find iterate while register adds. Each loop sees the list as it was when
     * the loop began.
     */
    private static final List<KnappingRecipe> RECIPES = new CopyOnWriteArrayList<>();

    /** Registers a recipe. Safe to call from any thread. */
    public static void register(KnappingRecipe recipe) {
        RECIPES.add(recipe);
    }

    /** First registered recipe matching the current hand+block state, or null when none match. */
    @Nullable
    public static KnappingRecipe find(Player player, BlockState state) {
        // First match wins, so a broad recipe registered earlier shadows any narrower one
        // registered later.
        for (KnappingRecipe recipe : RECIPES) {
            if (recipe.matches(player, state)) {
                return recipe;
            }
        }
        return null;
    }

    /** Snapshot of all registered recipes. */
    public static List<KnappingRecipe> all() {
        // Returns an unmodifiable copy; later registrations do not appear in it.
        return List.copyOf(RECIPES);
    }
}

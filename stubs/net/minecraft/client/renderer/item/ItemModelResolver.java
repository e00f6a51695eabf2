// Stand-in for Minecraft's ItemModelResolver: only what MowLib calls.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** Resolves a stack into a render state. */
public class ItemModelResolver {
    /** Replaces what {@code state} held with a copy of {@code stack} shown in {@code displayContext}. */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext,
            @Nullable Level level, @Nullable ItemOwner owner, int seed) {
        state.clear();
        if (!stack.isEmpty()) state.set(stack.copy(), displayContext);
    }
}

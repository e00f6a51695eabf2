package com.ixlevio.mowlib.client;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Base block-entity renderer for blocks that draw items. Uses the vanilla item
 * model resolver to build each item's display state.
 */
public abstract class CBItemRenderer<T extends BlockEntity, S extends BlockEntityRenderState> implements BlockEntityRenderer<T, S>
{
    protected final ItemModelResolver itemModelResolver;

    protected CBItemRenderer(BlockEntityRendererProvider.Context context)
    {
        // Resolved once from the provider context and shared by every item this renderer draws.
        this.itemModelResolver = context.itemModelResolver();
    }

    /** Resolve one item's display state for the current frame into {@code into}. */
    protected void resolve(ItemStackRenderState into, ItemStack stack, ItemDisplayContext displayContext, @Nullable Level level, int seed)
    {
        // No owning entity is passed. The seed goes straight to model resolution, so a stable seed
        // gives a stable model choice.
        this.itemModelResolver.updateForTopItem(into, stack, displayContext, level, null, seed);
    }

    /** Allocate {@code count} reusable item-display states. */
    public static ItemStackRenderState[] newStates(int count)
    {
        // Each state is meant to be reused through resolve frame after frame, so nothing is
        // allocated per draw. A count of 0 gives an empty array.
        ItemStackRenderState[] states = new ItemStackRenderState[count];
        for(int i = 0; i < count; i++) states[i] = new ItemStackRenderState();
        return states;
    }
}

// Stand-in for Minecraft's ItemStackRenderState: only what MowLib calls.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** An item resolved for drawing (by ItemModelResolver); reused frame after frame. */
public class ItemStackRenderState {
    public ItemDisplayContext displayContext = ItemDisplayContext.NONE;
    private ItemStack stack = ItemStack.EMPTY;

    public void clear() {
        displayContext = ItemDisplayContext.NONE;
        stack = ItemStack.EMPTY;
    }

    void set(ItemStack stack, ItemDisplayContext displayContext) {
        this.stack = stack;
        this.displayContext = displayContext;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    /**
     * Submits the whole stack as one item node; Minecraft's state holds resolved model layers and
     * submits each layer instead.
     */
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, int overlayCoords,
            int outlineColor) {
        if (!isEmpty()) submitNodeCollector.submitItem(poseStack, stack, displayContext, lightCoords, overlayCoords, outlineColor);
    }
}

// Stand-in for Minecraft's SubmitNodeCollector: only what MowLib calls, plus the item and entity nodes the stand-in's renderers submit.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Quaternionf;

/** Takes what a frame draws in the world, as nodes to be drawn later. See SubmitNodeStorage. */
public interface SubmitNodeCollector {
    void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor);

    void submitFlame(PoseStack poseStack, EntityRenderState state, Quaternionf rotation);

    void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer);

    /** Stand-in: an item model (ItemStackRenderState.submit). */
    void submitItem(PoseStack poseStack, ItemStack stack, ItemDisplayContext displayContext, int lightCoords,
            int overlayCoords, int outlineColor);

    /** Stand-in: an entity's model (EntityRenderer.submit). */
    void submitEntity(PoseStack poseStack, EntityRenderState state);

    /** Writes geometry into the buffer it is given. */
    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}

package com.ixlevio.mowlib.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Draws an {@link ItemStackRenderState item} flat against one face of a block, so a block entity can
 * show what it holds on each of its sides.
 *
 * <p>Supply the light through {@link #light}, which samples the space in front of the face rather than
 * the inside of the host block.
 *
 * <p>Offsets here are in <b>pixels</b>, sixteen to a block.
 */
public final class FaceItemRenderer {

    /// One pixel, a sixteenth of a block.
    private static final float PX = 1F / 16F;
    /// How thick the item is drawn along the face's normal.
    private static final float DEPTH = 0.05F;

    private FaceItemRenderer() {
    }

    /**
     * The light for a face of {@code pos}: the light <b>in front</b> of the face rather than inside the
     * block.
     */
    public static int light(BlockAndTintGetter level, BlockPos pos, Direction face) {
        // An opaque host block reads dark from inside, so the light is taken from the neighbour
        // the face looks onto.
        return LevelRenderer.getLightCoords(level, pos.relative(face));
    }

    /**
     * Draws {@code item} flat against {@code face} of the host block at the origin of {@code pose}. An
     * empty render state draws nothing.
     *
     * <p>{@code right} and {@code up} are pixels across the face from its middle, {@code size} sets the
     * footprint in pixels, and {@code lift} moves the item out from the face in pixels.
     */
    public static void submit(
        final PoseStack pose,
        final SubmitNodeCollector collector,
        final ItemStackRenderState item,
        final Direction face,
        final float right,
        final float up,
        final float size,
        final float lift,
        final int light
    ) {
        // Return before pushPose so an empty item never leaves an unpopped pose on the stack.
        if (item.isEmpty()) return;
        pose.pushPose();
        // Move the origin to the centre of the host block.
        pose.translate(0.5D, 0.5D, 0.5D);
        // Turn the plane from facing north to the face's outward normal.
        switch (face) {
            case NORTH -> {}
            case SOUTH -> pose.mulPose(Axis.YP.rotationDegrees(180F));
            case WEST -> pose.mulPose(Axis.YP.rotationDegrees(90F));
            case EAST -> pose.mulPose(Axis.YP.rotationDegrees(-90F));
            // Two turns for the upper face: about X to lay the plane flat, then about Z to set
            // which way the item's top points.
            case UP -> {
                pose.mulPose(Axis.XP.rotationDegrees(90F));
                pose.mulPose(Axis.ZP.rotationDegrees(180F));
            }
            case DOWN -> pose.mulPose(Axis.XP.rotationDegrees(-90F));
        }
        // Where the item sits on the face: `right` across, `up` upward, and `lift` out past the surface
        // half a block from the centre.
        pose.translate(-right * PX, up * PX, -0.5D - lift * PX);
        // Size 16 fills the whole face. DEPTH is in blocks, not pixels.
        pose.scale(size * PX, size * PX, DEPTH);
        item.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }

}

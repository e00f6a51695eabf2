package com.ixlevio.mowlib.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixlevio.mowlib.ghost.GhostItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * extract stages render state into a Ghosts, and submit draws it. A Ghosts must be extracted
 * before it is submitted.
 */
public class GhostItemRenderer {

    /** Full brightness, so the ghost stays legible regardless of the surrounding light. */
    private static final int LIGHT = 0xF000F0;
    /**
     * Font pixels to blocks: 80 font pixels span one block.
     */
    private static final float TEXT_SCALE = 0.0125F;
    private static final float LABEL_ABOVE = 0.6F;
    private static final float LABEL_BELOW = -0.3F;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    /**
     * Black at about a quarter alpha.
     */
    private static final int TEXT_BACKGROUND = 0x40000000;

    private final ItemModelResolver itemModelResolver;
    private final Font font;

    public GhostItemRenderer(final ItemModelResolver itemModelResolver, final Font font) {
        this.itemModelResolver = itemModelResolver;
        this.font = font;
    }

    /** Reuses the {@link ItemStackRenderState}s already held in {@code ghosts}. */
    public void extract(
        final Ghosts ghosts,
        final List<GhostItem> payloads,
        @Nullable final Level level,
        final BlockPos origin,
        final int seed
    ) {
        while (ghosts.ghosts.size() < payloads.size()) ghosts.ghosts.add(new Ghost());

        // The list only grows so render states are reused. Entries at or past count are stale and
        // never drawn.
        ghosts.count = payloads.size();
        ghosts.orbitCount = 0;
        for (int i = 0; i < payloads.size(); i++) {
            final GhostItem payload = payloads.get(i);
            final Ghost ghost = ghosts.ghosts.get(i);
            // Adding the index gives each ghost its own seed.
            itemModelResolver.updateForTopItem(ghost.item, payload.stack(), ItemDisplayContext.GROUND, level, null, seed + i);
            ghost.label = payload.label();
            ghost.below = payload.below().orElse(null);
            if (payload.above().isPresent() && level != null) {
                final BlockPos target = payload.above().get();
                // Blocks without a FACING property are treated as facing up.
                final Direction facing = level.getBlockState(target)
                    .getOptionalValue(BlockStateProperties.FACING)
                    .orElse(Direction.UP);

                // Just outside the target's facing side, relative to the origin block.
                ghost.offset = Vec3.atCenterOf(target)
                    .subtract(Vec3.atLowerCornerOf(origin))
                    .add(facing.getUnitVec3().scale(0.95D));
                // A negative index marks a ghost with a fixed offset that doesn't orbit.
                ghost.orbitIndex = -1;
            } else {
                // Only orbiting ghosts are counted, so they spread evenly among themselves.
                ghost.orbitIndex = ghosts.orbitCount++;
            }
        }
    }

    /**
     * Emits the staged ghosts. {@code spin} is in degrees and drives both the rotation of the orbit and
     * the bobbing of each ghost, so the display animates on one clock.
     */
    public void submit(
        final Ghosts ghosts,
        final Direction facing,
        final float spin,
        final PoseStack poseStack,
        final SubmitNodeCollector submitNodeCollector,
        final CameraRenderState cameraRenderState
    ) {
        for (int i = 0; i < ghosts.count; i++) {
            final Ghost ghost = ghosts.ghosts.get(i);
            final Vec3 offset = ghost.orbitIndex < 0 ? ghost.offset : orbitOffset(ghosts, facing, spin, ghost.orbitIndex);
            poseStack.pushPose();
            poseStack.translate(offset.x, offset.y, offset.z);
            submitGhost(ghost, spin, poseStack, submitNodeCollector, cameraRenderState);
            poseStack.popPose();
        }
    }

    /**
     * The orbiting ghost's offset from the block's origin corner, turned with the block's facing. A lone
     * ghost hovers straight above; several are spread evenly around a circle.
     */
    private static Vec3 orbitOffset(final Ghosts ghosts, final Direction facing, final float spin, final int orbitIndex) {
        final Vector3f offset;
        if (ghosts.orbitCount == 1) {
            offset = new Vector3f(0, 1.1F, 0);
        } else {
            // Example: with three orbiting ghosts at spin 0, they sit at 0°, 120° and 240°, and
            // spin turns them all together.
            final double angle = Math.toRadians(spin + 360D * orbitIndex / ghosts.orbitCount);
            offset = new Vector3f(
                (float) Math.cos(angle) * 0.9F,
                0.7F,
                (float) Math.sin(angle) * 0.9F
            );
        }

        // Rotate about the block centre first, then add the 0.5s to move the result to
        // corner-relative space.
        offset.rotate(facing.getRotation());
        return new Vec3(0.5D + offset.x(), 0.5D + offset.y(), 0.5D + offset.z());
    }

    /**
     * @param spin in degrees; drives the ghost's bobbing and pulsing size.
     */
    private void submitGhost(
        final Ghost ghost,
        final float spin,
        final PoseStack poseStack,
        final SubmitNodeCollector submitNodeCollector,
        final CameraRenderState cameraRenderState
    ) {
        // The bob runs at twice spin, and the size pulse at four times.
        final double spinRad = Math.toRadians(spin * 2);

        poseStack.pushPose();
        // Labels are drawn after this translate, so they bob with the item.
        poseStack.translate(0, (float) (0.05D * Math.sin(spinRad)), 0);

        // Labels above and below the item.
        if (ghost.label != null) submitLabel(ghost.label, LABEL_ABOVE, poseStack, submitNodeCollector, cameraRenderState);
        if (ghost.below != null) submitLabel(ghost.below, LABEL_BELOW, poseStack, submitNodeCollector, cameraRenderState);

        // Billboarding comes after the labels; each label applies its own orientation inside its
        // own push and pop.
        poseStack.mulPose(cameraRenderState.orientation);
        // The scale swings between 0.6 and 0.75.
        final float scale = 0.675F + 0.075F * (float) Math.sin(spinRad * 2D);
        poseStack.scale(scale, scale, scale);
        ghost.item.submit(poseStack, submitNodeCollector, LIGHT, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    public void submitLabel(
        final Component label,
        final float y,
        final PoseStack poseStack,
        final SubmitNodeCollector submitNodeCollector,
        final CameraRenderState cameraRenderState
    ) {
        poseStack.pushPose();
        poseStack.translate(0, y, 0);
        poseStack.mulPose(cameraRenderState.orientation);
        // Negative Y flips the font, whose y runs downward, upright.
        poseStack.scale(TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);
        final FormattedCharSequence text = label.getVisualOrderText();
        // Offsetting by half the width centres the text on the ghost.
        submitNodeCollector.submitText(
            poseStack, -font.width(text) / 2F, 0, text, false, Font.DisplayMode.NORMAL,
            LIGHT, TEXT_COLOR, TEXT_BACKGROUND, 0
        );
        poseStack.popPose();
    }

    /**
     * The bounds the ghosts can occupy. Takes the sources directly so it does not depend on the caller
     * staging first.
     */
    public static AABB boundingBox(final BlockPos origin, final List<GhostItem> ghosts) {
        // Leaves room for the orbit, at most 0.9 across and 1.1 up from the centre, plus the bob
        // and labels.
        AABB box = new AABB(origin).inflate(1.5D);
        for (final GhostItem ghost : ghosts) {
            if (ghost.above().isPresent()) {
                // Pointed ghosts are drawn beside their target, so the box stretches to cover it.
                box = box.minmax(new AABB(ghost.above().get()).inflate(1.5D));
            }
        }

        return box;
    }

    /**
     * Staged, render-ready ghosts, ordered like the {@link GhostItem} source. Owns its
     * {@link ItemStackRenderState}s and is reused across frames.
     */
    public static class Ghosts {

        /**
         * Grows to the largest payload list seen and never shrinks.
         */
        final List<Ghost> ghosts = new ArrayList<>();
        int count;
        /// How many ghosts orbit the block rather than point at another block
        int orbitCount;

        public boolean isEmpty() {
            return count == 0;
        }

    }

    static class Ghost {

        final ItemStackRenderState item = new ItemStackRenderState();
        @Nullable Component label;
        @Nullable Component below;
        /// Used when {@code orbitIndex < 0}
        Vec3 offset = Vec3.ZERO;
        int orbitIndex = -1;

    }

}

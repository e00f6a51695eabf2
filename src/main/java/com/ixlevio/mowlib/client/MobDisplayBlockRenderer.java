package com.ixlevio.mowlib.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixlevio.mowlib.display.IMobDisplayHolder;
import com.ixlevio.mowlib.display.MobDisplay;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Renders the mob that an {@link com.ixlevio.mowlib.display.IMobDisplayHolder}
 * sets for display, standing at the holder's display height above the block
 * centre. The drawing itself is done by {@link MobDisplayRenderer}.
 */
public class MobDisplayBlockRenderer<T extends BlockEntity & IMobDisplayHolder>
		implements BlockEntityRenderer<T, MobDisplayBlockRenderer.State> {
	private final MobDisplayRenderer mobs = new MobDisplayRenderer();

	/**
	 * The provider context is not used.
	 */
	public MobDisplayBlockRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(T holder, State state, float partialTick, Vec3 cameraPos,
	                               ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
		BlockEntityRenderer.super.extractRenderState(holder, state, partialTick, cameraPos, crumblingOverlay);

		MobDisplay display = holder.getMobDisplay();
		// Height is stored even when no mob is shown.
		state.height = holder.getMobDisplayHeight();
		if (display == null) {
			// Clearing the entity keeps an earlier extraction into this state from being drawn
			// again.
			state.mob.entity = null;
			return;
		}

		// Anchored at the block centre on the holder's display surface.
		Vec3 feet = Vec3.atLowerCornerOf(holder.getBlockPos()).add(
				0.5, state.height, 0.5);
		// World-space feet here; submit reaches the same point from block-local space via (0.5,
		// height, 0.5).
		mobs.extract(state.mob, display, holder.getLevel(), feet, cameraPos, partialTick);
	}

	@Override
	public void submit(State state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
	                   CameraRenderState camera) {
		if (state.mob.isEmpty())
			return;

		// Move from block-local space to the anchor point at the mob's feet.
		poseStack.pushPose();
		poseStack.translate(0.5, state.height, 0.5);
		mobs.submit(state.mob, poseStack, submitNodeCollector, camera);
		poseStack.popPose();
	}

	public AABB getRenderBoundingBox(T holder) {
		MobDisplay display = holder.getMobDisplay();
		// Without a display, the box is sized for a 1-block mob.
		double size = display != null ? display.size() : 1;
		// Covers the mob standing at the holder's display height.
		return new AABB(holder.getBlockPos()).inflate(size / 2).expandTowards(0, holder.getMobDisplayHeight() + size, 0);
	}

	public static class State extends BlockEntityRenderState {
		final MobDisplayRenderer.Shown mob = new MobDisplayRenderer.Shown();
		double height;
	}
}

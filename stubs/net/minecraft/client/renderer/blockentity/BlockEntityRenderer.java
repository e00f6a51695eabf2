// Stand-in for Minecraft's BlockEntityRenderer: only what MowLib implements or calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** Draws a block entity in two steps: extract its state, then submit that state. */
public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    int FULL_BRIGHT = 0xF000F0;

    S createRenderState();

    /** Fills the base state: the light at the block entity. */
    default void extractRenderState(T blockEntity, S state, float partialTick, Vec3 cameraPos,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        state.lightCoords = blockEntity.getLevel() instanceof BlockAndTintGetter level
                ? LevelRenderer.getLightCoords(level, blockEntity.getBlockPos()) : FULL_BRIGHT;
    }

    void submit(S state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState camera);
}

// Stand-in for Minecraft's BlockEntityRenderState: only what MowLib extends, plus the base fields extraction fills.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** What a block entity renderer draws this frame, extracted from the block entity. */
public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    @Nullable public BlockState blockState;
    public int lightCoords;
    public ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress;
}

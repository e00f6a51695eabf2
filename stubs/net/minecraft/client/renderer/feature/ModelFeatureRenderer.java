// Stand-in for Minecraft's ModelFeatureRenderer: only the nested type MowLib names.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

/** Draws submitted models; here only its crumbling overlay type is used. */
public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    /** The block-breaking overlay: progress 0 to 9 and the camera pose it is drawn with. */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {}
}

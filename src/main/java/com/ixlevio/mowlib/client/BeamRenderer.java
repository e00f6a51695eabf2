package com.ixlevio.mowlib.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Camera-facing beam strips in world space, drawn at full brightness.
 */
public final class BeamRenderer
{
    private BeamRenderer(){}

    /**
     * A flat ribbon from {@code a} to {@code b}, facing the camera, its
     * {@code v} coordinate offset by {@code scroll}. Drawn for both windings,
     * so it is visible from either side.
     */
    public static void strip(PoseStack.Pose pose, VertexConsumer buffer, Vec3 a, Vec3 b, float halfWidth, int color, float repeatsPerBlock, float scroll)
    {
        Vec3 along = b.subtract(a);
        double length = along.length();
        // Segments under 0.001 blocks are skipped, which keeps a zero vector out of the normalize
        // below.
        if(length < 0.001) return;

        // Face the camera: across the beam and across the line to its midpoint.
        // When the view runs down the beam that cross product vanishes, so
        // nothing is drawn.
        Vec3 side = along.cross(a.add(b).scale(0.5));
        if(side.lengthSqr() < 1.0E-8) return;
        side = side.normalize().scale(halfWidth);

        float v0 = -scroll;
        // v spans length × repeatsPerBlock, e.g. 3 blocks at 2 repeats gives -scroll to 6 -
        // scroll, so the texture repeats six times.
        float v1 = v0 + (float)length * repeatsPerBlock;

        Vec3 a0 = a.subtract(side);
        Vec3 a1 = a.add(side);
        Vec3 b1 = b.add(side);
        Vec3 b0 = b.subtract(side);

        vertex(pose, buffer, a0, 0F, v0, color);
        vertex(pose, buffer, a1, 1F, v0, color);
        vertex(pose, buffer, b1, 1F, v1, color);
        vertex(pose, buffer, b0, 0F, v1, color);

        // Same four corners in reverse order, giving the back-facing copy.
        vertex(pose, buffer, b0, 0F, v1, color);
        vertex(pose, buffer, b1, 1F, v1, color);
        vertex(pose, buffer, a1, 1F, v0, color);
        vertex(pose, buffer, a0, 0F, v0, color);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, Vec3 at, float u, float v, int color)
    {
        // 15728880 is the packed full-brightness light value. The normal is fixed upward whatever
        // the strip's orientation.
        buffer.addVertex(pose, (float)at.x, (float)at.y, (float)at.z).setColor(color).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0F, 1F, 0F);
    }

    /**
     * Clip a segment to the cube {@code centre ± range}: the returned point is
     * where the segment from {@code start} leaves the cube, or {@code end} if
     * it stays inside.
     */
    public static Vec3 clipToRange(BlockPos centre, int range, Vec3 start, Vec3 end)
    {
        Vec3 along = end.subtract(start);
        double[] origin = {start.x, start.y, start.z};
        double[] step = {along.x, along.y, along.z};
        double[] low = {centre.getX() - range, centre.getY() - range, centre.getZ() - range};
        // High edges add 1 so the cube covers whole blocks, e.g. centre x 10 with range 2 spans 8
        // to 13.
        double[] high = {centre.getX() + range + 1, centre.getY() + range + 1, centre.getZ() + range + 1};

        // t is a fraction of the segment. It starts at 1 so that end is kept when no face is
        // reached first.
        double t = 1.0;
        for(int axis = 0; axis < 3; axis++)
        {
            // An axis with zero step cannot be left along, and skipping it avoids dividing by
            // zero.
            if(step[axis] > 0)
                t = Math.min(t, (high[axis] - origin[axis]) / step[axis]);
            else if(step[axis] < 0)
                t = Math.min(t, (low[axis] - origin[axis]) / step[axis]);
        }
        // Math.max(0, t) returns start rather than a point behind it when start is already past
        // the exit face.
        return start.add(along.scale(Math.max(0, t)));
    }
}

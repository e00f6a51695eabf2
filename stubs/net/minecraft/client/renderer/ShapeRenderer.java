// Stand-in for Minecraft's ShapeRenderer: only what MowLib calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.joml.Vector3f;

/** Draws shapes as lines. */
public final class ShapeRenderer {
    private ShapeRenderer() {}

    /** Every edge of every box of the shape, offset by (x, y, z), as a two-vertex line. */
    public static void renderShape(PoseStack poseStack, VertexConsumer buffer, VoxelShape shape, double x, double y,
            double z, int color, float lineWidth) {
        PoseStack.Pose pose = poseStack.last();
        // Each box's 12 edges are emitted on their own here, so an edge shared by two boxes is
        // drawn twice; Minecraft instead walks the shape's merged edges through
        // VoxelShape.forAllEdges.
        for (AABB box : shape.toAabbs()) {
            double[] xs = {box.minX, box.maxX}, ys = {box.minY, box.maxY}, zs = {box.minZ, box.maxZ};
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < 2; b++) {
                    line(pose, buffer, xs[0], ys[a], zs[b], xs[1], ys[a], zs[b], x, y, z, color, lineWidth);
                    line(pose, buffer, xs[a], ys[0], zs[b], xs[a], ys[1], zs[b], x, y, z, color, lineWidth);
                    line(pose, buffer, xs[a], ys[b], zs[0], xs[a], ys[b], zs[1], x, y, z, color, lineWidth);
                }
            }
        }
    }

    private static void line(PoseStack.Pose pose, VertexConsumer buffer, double x0, double y0, double z0, double x1,
            double y1, double z1, double x, double y, double z, int color, float lineWidth) {
        Vector3f normal = new Vector3f((float) (x1 - x0), (float) (y1 - y0), (float) (z1 - z0)).normalize();
        buffer.addVertex(pose, (float) (x0 + x), (float) (y0 + y), (float) (z0 + z)).setColor(color)
                .setNormal(pose, normal.x(), normal.y(), normal.z()).setLineWidth(lineWidth);
        buffer.addVertex(pose, (float) (x1 + x), (float) (y1 + y), (float) (z1 + z)).setColor(color)
                .setNormal(pose, normal.x(), normal.y(), normal.z()).setLineWidth(lineWidth);
    }
}

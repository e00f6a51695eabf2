// Stand-in for Minecraft's VertexConsumer: only what MowLib calls.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

/** Takes vertices one attribute at a time; addVertex starts the next vertex. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int packedOverlay);

    VertexConsumer setLight(int packedLight);

    VertexConsumer setNormal(float x, float y, float z);

    VertexConsumer setLineWidth(float width);

    /** A vertex placed by the pose's position matrix. */
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f at = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(at.x(), at.y(), at.z());
    }

    /** A normal turned by the pose's normal matrix. */
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f normal = pose.normal().transform(x, y, z, new Vector3f()).normalize();
        return setNormal(normal.x(), normal.y(), normal.z());
    }
}

// Stand-in for Minecraft's BufferBuilder: keeps the vertices it is given, in a list a run can read.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Records each vertex with its attributes instead of packing them for the GPU. */
public class BufferBuilder implements VertexConsumer {
    /**
     * The stub has no vertex format or mode and records every attribute it is given. Minecraft's
     * BufferBuilder writes into a byte buffer and skips any attribute absent from its format.
     */
    private final List<Vertex> vertices = new ArrayList<>();

    public List<Vertex> vertices() {
        return vertices;
    }

    private Vertex current() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building a vertex");
        return vertices.getLast();
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex vertex = new Vertex();
        vertex.x = x;
        vertex.y = y;
        vertex.z = z;
        vertices.add(vertex);
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        current().color = argb;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        current().u = u;
        current().v = v;
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int packedOverlay) {
        current().overlay = packedOverlay;
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        current().light = packedLight;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        current().normalX = x;
        current().normalY = y;
        current().normalZ = z;
        return this;
    }

    @Override
    public VertexConsumer setLineWidth(float width) {
        current().lineWidth = width;
        return this;
    }

    /** One recorded vertex. */
    public static final class Vertex {
        public float x, y, z;
        public int color = -1;
        public float u, v;
        public int overlay, light;
        public float normalX, normalY, normalZ;
        public float lineWidth;

        @Override
        public String toString() {
            return "Vertex[" + x + ", " + y + ", " + z + " color=" + Integer.toHexString(color) + " uv=" + u + "," + v + "]";
        }
    }
}

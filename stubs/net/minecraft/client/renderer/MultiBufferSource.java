// Stand-in for Minecraft's MultiBufferSource: only what MowLib calls. Keeps one recording buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.rendertype.RenderType;

/** Hands out the buffer for a render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Buffers by render type, kept until endBatch; a run reads them through buffers(). */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, type -> new BufferBuilder());
        }

        public Map<RenderType, BufferBuilder> buffers() {
            return buffers;
        }

        /** Ends the frame's drawing: the buffers are emptied. */
        public void endBatch() {
            buffers.clear();
        }
    }
}

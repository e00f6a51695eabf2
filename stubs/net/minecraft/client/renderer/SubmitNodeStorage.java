// Stand-in for Minecraft's SubmitNodeStorage: the collector that keeps each submitted node, in a list a run reads.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Records every node with a copy of the pose it was submitted at; custom geometry is written out at once. */
public class SubmitNodeStorage implements SubmitNodeCollector {
    private final List<Node> nodes = new ArrayList<>();

    public List<Node> nodes() {
        return nodes;
    }

    public <T extends Node> List<T> nodes(Class<T> kind) {
        return nodes.stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    private static Matrix4f pose(PoseStack poseStack) {
        return new Matrix4f(poseStack.last().pose());
    }

    @Override
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
        // The text is kept as a plain String from Font.plainText, not as the FormattedCharSequence
        // that Minecraft keeps with the node.
        nodes.add(new Text(pose(poseStack), x, y, Font.plainText(text), dropShadow, displayMode, lightCoords, color,
                backgroundColor, outlineColor));
    }

    @Override
    public void submitFlame(PoseStack poseStack, EntityRenderState state, Quaternionf rotation) {
        nodes.add(new Flame(pose(poseStack), state, new Quaternionf(rotation)));
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // The renderer runs at once into a fresh buffer and only its vertices are kept; Minecraft
        // stores the renderer and calls it later, when the frame's custom geometry is drawn.
        BufferBuilder buffer = new BufferBuilder();
        renderer.render(poseStack.last().copy(), buffer);
        nodes.add(new CustomGeometry(pose(poseStack), renderType, List.copyOf(buffer.vertices())));
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemStack stack, ItemDisplayContext displayContext, int lightCoords,
            int overlayCoords, int outlineColor) {
        nodes.add(new Item(pose(poseStack), stack, displayContext, lightCoords, overlayCoords, outlineColor));
    }

    @Override
    public void submitEntity(PoseStack poseStack, EntityRenderState state) {
        nodes.add(new Entity(pose(poseStack), state));
    }

    /** One submitted node; {@code pose} is the position matrix it was submitted with. */
    public sealed interface Node {
        Matrix4f pose();
    }

    public record Text(Matrix4f pose, float x, float y, String text, boolean dropShadow, Font.DisplayMode displayMode,
            int lightCoords, int color, int backgroundColor, int outlineColor) implements Node {}

    public record Flame(Matrix4f pose, EntityRenderState state, Quaternionf rotation) implements Node {}

    public record CustomGeometry(Matrix4f pose, RenderType renderType, List<BufferBuilder.Vertex> vertices) implements Node {}

    public record Item(Matrix4f pose, ItemStack stack, ItemDisplayContext displayContext, int lightCoords,
            int overlayCoords, int outlineColor) implements Node {}

    public record Entity(Matrix4f pose, EntityRenderState state) implements Node {}
}

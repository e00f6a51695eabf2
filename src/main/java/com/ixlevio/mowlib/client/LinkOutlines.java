package com.ixlevio.mowlib.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.link.ILinkable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * Per-receiver outline readout: linked positions the player chose to show,
 * drawn as wireframes in the color given for them - so several linked blocks
 * shown at once are easy to tell apart.
 *
 * <p>Shown positions live in a client-only ledger per dimension; rendering
 * drops an entry - forgetting it for good - once the link no longer holds.</p>
 */
@EventBusSubscriber(modid = "mowlib", value = Dist.CLIENT)
public final class LinkOutlines {
	private LinkOutlines() {
	}

	/** The readout palette, cycled by link index. */
	private static final int[] COLORS = {
			0xFFFF5555, 0xFF55FF55, 0xFF5599FF, 0xFFFFDD33,
			0xFFFF55FF, 0xFF55FFFF, 0xFFFF9933, 0xFFFFFFFF
	};

	public static int colorFor(int linkIndex) {
		// floorMod keeps negative indices in range, e.g. -1 gives COLORS[7].
		return COLORS[Math.floorMod(linkIndex, COLORS.length)];
	}

	/** Line weight of the wireframe edges. */
	private static final float LINE_WIDTH = 3.0f;

	private static final ContextKey<List<Outline>> OUTLINES = new ContextKey<>(
			MowLibReferences.id("link_outlines"));

	/** Shown position -> which block asked, and its color. */
	private record Shown(BlockPos source, int color) {
	}

	/**
	 * Client-only and static; entries outlive any screen and stay until toggled, hidden or pruned.
	 * Insertion order sets the drawing order.
	 */
	private static final Map<ResourceKey<Level>, Map<BlockPos, Shown>> SHOWN = new LinkedHashMap<>();

	private record Outline(BlockPos pos, VoxelShape shape, int color) {
	}

	public static boolean isShown(ResourceKey<Level> dimension, BlockPos pos) {
		Map<BlockPos, Shown> shown = SHOWN.get(dimension);
		return shown != null && shown.containsKey(pos);
	}

	/**
	 * Toggles one position's outline for the given source; returns the new
	 * shown state.
	 */
	public static boolean toggle(ResourceKey<Level> dimension, BlockPos source, BlockPos pos, int color) {
		Map<BlockPos, Shown> shown = SHOWN.computeIfAbsent(dimension, d -> new LinkedHashMap<>());
		// A second toggle of a shown position hides it, whichever source showed it.
		if (shown.remove(pos) != null)
			return false;
		// Immutable copies so a mutable position passed in cannot shift the map key later.
		shown.put(pos.immutable(), new Shown(source.immutable(), color));
		return true;
	}

	public static void hide(ResourceKey<Level> dimension, BlockPos pos) {
		Map<BlockPos, Shown> shown = SHOWN.get(dimension);
		if (shown != null)
			shown.remove(pos);
	}

	/**
	 * Whether a shown position still counts, deliberately lenient while
	 * either block is unloaded.
	 *
	 * <p>So: loaded but no longer a linkable block -&gt; forget; source
	 * unloaded -&gt; keep; source no longer linkable -&gt; forget; otherwise
	 * keep while the source links to the position or the position links
	 * back to the source.</p>
	 */
	private static boolean stillLinked(ClientLevel level,
	                                   BlockPos pos, Shown shown) {
		// An unloaded position is never forgotten here; only a loaded one that is not linkable is.
		if (level.isLoaded(pos) && !(level.getBlockEntity(pos) instanceof ILinkable))
			return false;
		if (!level.isLoaded(shown.source()))
			return true;
		if (!(level.getBlockEntity(shown.source()) instanceof ILinkable source))
			return false;
		// A link in either direction keeps the entry.
		return source.getLinkList().contains(pos)
				|| (level.getBlockEntity(pos) instanceof ILinkable other
				&& other.getLinkList().contains(shown.source()));
	}

	@SubscribeEvent
	public static void extract(ExtractLevelRenderStateEvent event) {
		var level = event.getLevel();
		Map<BlockPos, Shown> shown = SHOWN.get(level.dimension());
		if (shown == null || shown.isEmpty())
			return;

		// Prune broken links and disowned positions first - forgetting is permanent.
		shown.entrySet().removeIf(entry -> !stillLinked(level, entry.getKey(), entry.getValue()));
		var outlines = new ArrayList<Outline>();
		shown.forEach((pos, entry) -> {
			// Unloaded entries stay in the ledger and are only left out of this frame.
			if (!level.isLoaded(pos))
				return;
			var shape = level.getBlockState(pos).getShape(level, pos);
			// An empty shape falls back to a full cube so the position still shows.
			outlines.add(new Outline(pos, shape.isEmpty() ? Shapes.block() : shape, entry.color()));
		});
		event.getRenderState().setRenderData(OUTLINES, outlines);
	}

	@SubscribeEvent
	public static void submit(SubmitCustomGeometryEvent event) {
		var outlines = event.getLevelRenderState().getRenderData(OUTLINES);
		if (outlines == null || outlines.isEmpty())
			return;

		var camera = event.getLevelRenderState().cameraRenderState.pos;
		PoseStack poseStack = event.getPoseStack();
		for (Outline outline : outlines) {
			poseStack.pushPose();
			// The shape is block-local, so the pose moves to the block's corner and it is drawn at
			// 0, 0, 0.
			poseStack.translate(
					outline.pos().getX() - camera.x,
					outline.pos().getY() - camera.y,
					outline.pos().getZ() - camera.z);
			var buffer = Minecraft.getInstance().renderBuffers().bufferSource().getBuffer(RenderTypes.lines());
			ShapeRenderer.renderShape(poseStack, buffer, outline.shape(), 0, 0, 0, outline.color(), LINE_WIDTH);
			poseStack.popPose();
		}
	}
}

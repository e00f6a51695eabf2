package com.ixlevio.mowlib.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.blockentity.ClientLoadedBlockEntities;
import com.ixlevio.mowlib.link.ILinkable;
import com.ixlevio.mowlib.link.LinkingToolItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

import org.jetbrains.annotations.Nullable;

/**
 * While a {@link LinkingToolItem} is held, draws every nearby existing link and
 * the tool's current selection as slim, translucent, flowing beams. The
 * selection's beam runs between the saved block and the held hand, turning red
 * and clipped to the link range when the hand is out of range.
 * <p>
 * The beams use Minecraft's {@link RenderTypes#beaconBeam} render type.
 */
@EventBusSubscriber(modid = "mowlib", value = Dist.CLIENT)
public final class LinkBeams {
	private LinkBeams() {
	}

	/** The beam texture. */
	public static final Identifier TEXTURE = MowLibReferences.id("textures/misc/link_beam.png");

	/**
	 * Carries this frame's beams from extract to submit.
	 */
	private static final ContextKey<Frame> BEAMS = new ContextKey<>(MowLibReferences.id("link_beams"));

	/** Maximum distance from the player at which existing links are drawn. */
	private static final double RANGE = 64.0;
	/** Half the beam's square profile. */
	private static final float HALF_WIDTH = 0.07f;
	/** Texture repeats per block along the beam. */
	private static final float REPEATS_PER_BLOCK = 2.0f;
	/** Texture scroll per game tick. */
	private static final float SPEED = 0.05f;
	/** Beam alpha; beams are see-through. */
	private static final int ALPHA = 192;
	/** White: a held selection in range of its block. */
	private static final int TOOL_BEAM_COLOR = 0xFFFFFF;
	/** Red: a held selection out of range of its block. */
	private static final int OUT_OF_RANGE_COLOR = 0xFF3030;

	private record Beam(Vec3 from, Vec3 to, int color, boolean animated) {
	}

	private record Frame(List<Beam> beams, float time) {
	}

	@SubscribeEvent
	public static void extract(ExtractLevelRenderStateEvent event) {
		var player = Minecraft.getInstance().player;
		ClientLevel level = event.getLevel();
		if (player == null)
			return;
		InteractionHand toolHand = toolHand(player);
		// With no linking tool held nothing is stored, so submit finds no data and draws nothing.
		if (toolHand == null)
			return;

		// Partial tick keeps the hand end and the scroll smooth between game ticks.
		float partialTick = event.getDeltaTracker().getGameTimeDeltaPartialTick(false);
		var beams = new ArrayList<Beam>();

		for (var linkable : ClientLoadedBlockEntities.all(ILinkable.class, level)) {
			// Compared squared to skip a square root: 64 blocks is 4096.
			if (linkable.getBlockPos().distToCenterSqr(player.position()) > RANGE * RANGE)
				continue;

			// The link color's own alpha is dropped for ALPHA, e.g. 0x12345678 becomes 0xC0345678.
			int color = ALPHA << 24 | (linkable.getLinkColor() & 0xFFFFFF);
			Vec3 from = linkable.getLinkPoint();
			// Two in-range blocks that link to each other each add a beam, so such a pair draws
			// two beams.
			for (BlockPos link : linkable.getLinkList().get())
				beams.add(new Beam(from, pointOf(level, link), color, true));
		}

		var tool = player.getItemInHand(toolHand);
		BlockPos saved = LinkingToolItem.getSelected(tool);
		if (saved != null) {
			Vec3 hand = handPosition(player, toolHand, partialTick);
			Vec3 savedEnd = pointOf(level, saved);

			// Out of the saved block's link range the beam turns red, stops
			// scrolling, and its hand end is clipped back to the range.
			boolean inRange = true;
			// When the saved block is not a linkable on the client, the beam stays white,
			// scrolling and unclipped.
			if (level.getBlockEntity(saved) instanceof ILinkable savedLinkable) {
				// Range is tested against the block containing the hand point, not the player's
				// position.
				inRange = savedLinkable.isInLinkRange(BlockPos.containing(hand));
				if (!inRange)
					hand = BeamRenderer.clipToRange(saved, savedLinkable.getLinkRange(), savedEnd, hand);
			}

			int color = ALPHA << 24 | (inRange ? TOOL_BEAM_COLOR : OUT_OF_RANGE_COLOR);
			// Which end is from and which is to sets the way the beam runs.
			beams.add(LinkingToolItem.isReceiving(tool)
					? new Beam(hand, savedEnd, color, inRange) // the saved block receives
					: new Beam(savedEnd, hand, color, inRange));
		}

		// An empty frame is not stored, so submit finds no data and returns.
		if (beams.isEmpty())
			return;

		// Game time plus partial tick lets the scroll advance by fractions of a tick.
		event.getRenderState().setRenderData(BEAMS,
				new Frame(beams, level.getGameTime() + partialTick));
	}

	private static @Nullable InteractionHand toolHand(LocalPlayer player) {
		// Main hand first.
		if (player.getMainHandItem().getItem() instanceof LinkingToolItem)
			return InteractionHand.MAIN_HAND;
		if (player.getOffhandItem().getItem() instanceof LinkingToolItem)
			return InteractionHand.OFF_HAND;
		return null;
	}

	private static Vec3 pointOf(ClientLevel level, BlockPos pos) {
		return level.getBlockEntity(pos) instanceof ILinkable linkable
				? linkable.getLinkPoint()
				: Vec3.atCenterOf(pos);
	}

	/**
	 * The held hand's point: 0.6 blocks ahead of the eye, shifted sideways
	 * toward the holding hand and slightly down.
	 */
	private static Vec3 handPosition(LocalPlayer player, InteractionHand hand, float partialTick) {
		Vec3 look = player.getViewVector(partialTick);
		// Look crossed with up points to the player's right, e.g. looking along +z gives (-1, 0,
		// 0).
		Vec3 side = look.cross(new Vec3(0.0, 1.0, 0.0));
		// Degenerate when looking straight up or down: any horizontal will do.
		side = side.lengthSqr() < 1.0e-4 ? new Vec3(1.0, 0.0, 0.0) : side.normalize();

		// True when the holding hand is on the right: main hand with a right main arm, or off hand
		// with a left one.
		boolean rightHand = (hand == InteractionHand.MAIN_HAND)
				== (player.getMainArm() == HumanoidArm.RIGHT);
		return player.getEyePosition(partialTick)
				.add(look.scale(0.6))
				.add(side.scale(rightHand ? 0.32 : -0.32))
				.add(0.0, -0.3, 0.0);
	}

	@SubscribeEvent
	public static void submit(SubmitCustomGeometryEvent event) {
		var frame = event.getLevelRenderState().getRenderData(BEAMS);
		if (frame == null)
			return;

		Vec3 camera = event.getLevelRenderState().cameraRenderState.pos;
		PoseStack poseStack = event.getPoseStack();
		event.getSubmitNodeCollector().submitCustomGeometry(poseStack,
				RenderTypes.beaconBeam(TEXTURE, true), (pose, buffer) -> {
					for (Beam beam : frame.beams()) {
						// Out-of-range beams do not scroll; otherwise 100 ticks give an offset of
						// 5.
						float scroll = beam.animated() ? frame.time() * SPEED : 0.0f;
						// Ends are made camera-relative, as geometry is submitted around the
						// camera.
						BeamRenderer.strip(
								pose, buffer,
								beam.from().subtract(camera),
								beam.to().subtract(camera),
								HALF_WIDTH, beam.color(),
								REPEATS_PER_BLOCK, scroll);
					}
				});
	}
}

/*
 * Checks the client's link beams and outlines by posting the render-state extraction and
 * custom-geometry events for one frame and reading back what they submit. Beam vertices come from
 * the storage's custom-geometry nodes, each of which must use the beacon beam render type with
 * LinkBeams.TEXTURE. Outline vertices are read from the shared buffer source's line buffer. Nodes
 * are placed on world.level in the constructor, and links are edited straight on each node's
 * LinkList.
 */
package com.ixlevio.mowlib.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.client.LinkBeams;
import com.ixlevio.mowlib.client.LinkOutlines;
import com.ixlevio.mowlib.link.LinkingToolItem;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** Beams and outlines of the client, read from what the render events submit. */
class LinkVisualsTest
{
    /**
     * B lies 3 blocks east of A and C 5 blocks south. X is far away, and its link target at x 104
     * has no node.
     */
    static final BlockPos A = new BlockPos(0, 64, 0), B = new BlockPos(3, 64, 0), C = new BlockPos(0, 64, 5),
            X = new BlockPos(100, 64, 0);

    final TestWorld world = new TestWorld();
    final MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();

    LinkVisualsTest()
    {
        for(BlockPos pos : List.of(A, B, C, X))
            world.level.setBlock(pos, LinkingTestMod.NODE.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    LinkingTestMod.Node node(BlockPos pos) { return (LinkingTestMod.Node)world.level.getBlockEntity(pos); }

    /** One frame: the beams' vertices (empty when none were submitted); the outlines land in the shared buffers. */
    List<BufferBuilder.Vertex> render()
    {
        // Ending the previous batch first means each frame's line buffer starts empty.
        buffers.endBatch();
        LevelRenderState state = new LevelRenderState();
        // The partial tick is fixed at 0.
        NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent(world.clientLevel, state, partial -> 0f));
        SubmitNodeStorage storage = new SubmitNodeStorage();
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(state, new PoseStack(), storage));
        // peek asserts the render type of each node before its vertices are flattened into one
        // list.
        return storage.nodes(SubmitNodeStorage.CustomGeometry.class).stream()
                .peek(node -> assertEquals(RenderTypes.beaconBeam(LinkBeams.TEXTURE, true), node.renderType()))
                .flatMap(node -> node.vertices().stream()).toList();
    }

    ItemStack hold()
    {
        ItemStack tool = new ItemStack(LinkingTestMod.TOOL.get());
        world.clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, tool);
        return tool;
    }

    @Test
    void beamsOfLoadedLinksWhileToolHeld()
    {
        node(A).links.add(B);
        node(A).links.add(C);
        node(X).links.add(new BlockPos(104, 64, 0));
        world.clientPlayer.snapTo(0, 64, 2);
        // Without the tool in hand, no beams are submitted.
        assertTrue(render().isEmpty());

        hold();
        List<BufferBuilder.Vertex> beams = render();
        // Two links from A give 8 vertices each, and X's link adds none.
        assertEquals(16, beams.size());
        // The node's color 0x1200FF00 reaches the beams with alpha C0.
        assertTrue(beams.stream().allMatch(vertex -> vertex.color == 0xC000FF00));
        assertEquals(0.5, beams.get(0).x, 0.1);
        assertEquals(3.5, beams.get(2).x, 0.1);
        // Index 10 falls in the second beam, which ends at C's centre, z 5.5.
        assertEquals(5.5, beams.get(10).z, 0.1);

        node(A).links.remove(C);
        assertEquals(8, render().size());
        // Removing A's block removes its beams.
        world.level.removeBlock(A, false);
        assertTrue(render().isEmpty());
    }

    @Test
    void selectionBeamRunsToTheHand()
    {
        ItemStack tool = hold();
        LinkingToolItem.select(tool, A, false);
        // Twenty client ticks pass before the frame is drawn.
        for(int tick = 0; tick < 20; tick++) world.clientLevel.tick();

        world.clientPlayer.snapTo(2, 64, 0.5);
        List<BufferBuilder.Vertex> beam = render();
        assertEquals(0xC0FFFFFF, beam.get(0).color);
        assertEquals(-1.0, beam.get(0).v, 1e-4);
        assertEquals(0.5, beam.get(0).x, 0.1);
        // The selection beam runs from A's centre, x 0.5, towards the player's hand near x 1.68.
        assertEquals(1.68, beam.get(2).x, 0.1);

        tool.set(MowLibDataComponents.ACTIVATED.get(), true);
        // Activating the tool leaves the beam's position unchanged.
        assertEquals(1.68, render().get(0).x, 0.1);

        world.clientPlayer.snapTo(30, 64, 0.5);
        beam = render();
        assertEquals(0xC0FF3030, beam.get(0).color);
        assertEquals(0.0, beam.get(0).v, 1e-4);
        // With the player at x 30, the beam turns red, v drops to 0, and its first vertex moves to
        // x 9.
        assertEquals(9.0, beam.get(0).x, 0.05);
    }

    @Test
    void outlinesPerDimensionUntilTheLinkGoes()
    {
        assertEquals(0xFF55FF55, LinkOutlines.colorFor(1));
        assertEquals(LinkOutlines.colorFor(1), LinkOutlines.colorFor(9));
        // colorFor(9) matches colorFor(1), and -1 gives opaque white.
        assertEquals(0xFFFFFFFF, LinkOutlines.colorFor(-1));

        node(A).links.add(B);
        ResourceKey<Level> other = ResourceKey.create(Registries.DIMENSION, MowLibReferences.id("other"));
        assertTrue(LinkOutlines.toggle(Level.OVERWORLD, A, B, LinkOutlines.colorFor(1)));
        assertTrue(LinkOutlines.isShown(Level.OVERWORLD, B));
        assertFalse(LinkOutlines.isShown(other, B));
        render();
        List<BufferBuilder.Vertex> lines = buffers.buffers().get(RenderTypes.lines()).vertices();
        // 24 vertices are one box outline, 12 edges with two ends each, starting at B's corner x
        // 3.
        assertEquals(24, lines.size());
        assertEquals(0xFF55FF55, lines.get(0).color);
        assertEquals(3.0, lines.get(0).x, 1e-4);

        // A second toggle hides the outline and returns false. A third shows it again, and hide
        // then clears it.
        assertFalse(LinkOutlines.toggle(Level.OVERWORLD, A, B, 0));
        LinkOutlines.toggle(Level.OVERWORLD, A, B, 0);
        LinkOutlines.hide(Level.OVERWORLD, B);
        assertFalse(LinkOutlines.isShown(Level.OVERWORLD, B));

        LinkOutlines.toggle(Level.OVERWORLD, A, B, 0);
        node(A).links.remove(B);
        render();
        // Once the link is gone, the next frame drops the outline: no line buffer is created, and
        // isShown turns false.
        assertFalse(buffers.buffers().containsKey(RenderTypes.lines()));
        assertFalse(LinkOutlines.isShown(Level.OVERWORLD, B));
    }
}

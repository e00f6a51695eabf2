/*
 * Drives the linking tool through its useOn and use calls and through the key payload, on a small
 * world of link nodes, then checks LinkList directly. The constructor places nodes at A, B, C, D
 * and FAR and a non-node block at PLAIN. It also puts the single tool stack in the main hand, so
 * every click reads and writes that same stack's components. click sets sneaking before each use.
 * message strips the shared key prefix from the last overlay message so assertions compare short
 * keys. JUnit builds a new instance, and with it a new world, for each test.
 */
package com.ixlevio.mowlib.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.keys.KeyPayloads;
import com.ixlevio.mowlib.link.LinkList;
import com.ixlevio.mowlib.link.LinkResult;
import com.ixlevio.mowlib.link.LinkingToolItem;
import com.ixlevio.mowlib.registry.MowLibDataComponents;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.Test;

/** The linking tool used on the server, and the link lists of the block entities it links. */
class LinkingToolTest
{
    /**
     * FAR lies 36 blocks east of A, which the tool reports as out of range. PLAIN holds a block
     * that is not a node. B, C and D are nodes 3, 5 and 2 blocks from A.
     */
    static final BlockPos A = new BlockPos(0, 64, 0), B = new BlockPos(3, 64, 0), C = new BlockPos(0, 64, 5),
            D = new BlockPos(0, 64, -2), FAR = new BlockPos(36, 64, 0), PLAIN = new BlockPos(1, 64, 1);

    final TestWorld world = new TestWorld();
    final ItemStack tool = new ItemStack(LinkingTestMod.TOOL.get());

    LinkingToolTest()
    {
        for(BlockPos pos : List.of(A, B, C, D, FAR))
            world.level.setBlock(pos, LinkingTestMod.NODE.get().defaultBlockState(), Block.UPDATE_ALL);
        world.level.setBlock(PLAIN, LinkingTestMod.PLAIN.get().defaultBlockState(), Block.UPDATE_ALL);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, tool);
    }

    /**
     * The cast is unchecked, so this only suits positions that still hold a node.
     */
    LinkingTestMod.Node node(BlockPos pos) { return (LinkingTestMod.Node)world.level.getBlockEntity(pos); }

    /**
     * The hit is on the top face at the block's centre. Sneaking is set before the call because
     * the tests expect it to choose between a one-shot and a sticky selection, and between passing
     * and clearing on a plain block.
     */
    InteractionResult click(BlockPos pos, boolean sneaking)
    {
        world.player.setShiftKeyDown(sneaking);
        return tool.getItem().useOn(new UseOnContext(world.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    /** The key of a message or tooltip line, less its common prefix. */
    static String key(Component message)
    {
        // This only works for translatable messages. The regex drops the first
        // message.mowlib.link. or tooltip.mowlib.link. prefix, so message.mowlib.link.added_send
        // becomes added_send.
        return ((TranslatableContents)message.getContents()).getKey().replaceFirst("(message|tooltip)\\.mowlib\\.link\\.", "");
    }

    /**
     * This reads whatever overlay message came last, so each assertion must directly follow the
     * click that sent it.
     */
    String message() { return key(world.player.getOverlayMessage()); }

    @Test
    void selectThenLinkAndUnlink()
    {
        // A first click without sneaking stores A in LINKED_POS without LINK_STICKY, which makes a
        // one-shot selection.
        click(A, false);
        assertEquals(A, tool.get(MowLibDataComponents.LINKED_POS.get()));
        assertFalse(tool.has(MowLibDataComponents.LINK_STICKY.get()));
        assertEquals("saved_once", message());

        // The second click links from the selection to B in sending mode, and because the
        // selection was one-shot it is cleared.
        assertTrue(click(B, false).consumesAction());
        assertEquals("added_send", message());
        assertEquals(List.of(B), node(A).links.get());
        assertNull(LinkingToolItem.getSelected(tool));

        // Selecting A and clicking B again toggles the existing link off rather than adding it
        // twice.
        click(A, false);
        click(B, false);
        assertEquals("removed", message());
        assertTrue(node(A).links.isEmpty());
    }

    @Test
    void refusedLinksKeepTheSelection()
    {
        // FAR is refused as out of range but the selection survives. Clicking the selected block
        // again clears it.
        click(A, false);
        click(FAR, false);
        assertEquals("out_of_range", message());
        assertEquals(A, LinkingToolItem.getSelected(tool));
        click(A, false);
        assertEquals("cleared", message());
        assertNull(LinkingToolItem.getSelected(tool));

        // With two links already in A's list, linking D is refused as full, the list keeps its
        // order and A stays selected.
        node(A).links.add(B);
        node(A).links.add(C);
        click(A, false);
        click(D, false);
        assertEquals("full", message());
        assertEquals(List.of(B, C), node(A).links.get());
        assertEquals(A, LinkingToolItem.getSelected(tool));
    }

    @Test
    void stickySelectionStaysUntilCleared()
    {
        // Sneaking on the first click makes the selection sticky, so it survives each link made
        // from it.
        click(A, true);
        assertTrue(LinkingToolItem.isSticky(tool));
        assertEquals("saved_sticky", message());
        click(B, false);
        click(C, false);
        assertEquals(List.of(B, C), node(A).links.get());
        // Clicking the selected block without sneaking only reports self. A sticky selection stays
        // until a sneaking click lands on it.
        click(A, false);
        assertEquals("self", message());
        assertEquals(A, LinkingToolItem.getSelected(tool));
        click(A, true);
        assertEquals("cleared", message());
        assertFalse(tool.has(MowLibDataComponents.LINK_STICKY.get()));

        // A non-node block passes without sneaking and keeps the selection. A sneaking click on it
        // consumes the action and clears the selection.
        click(A, true);
        assertEquals(InteractionResult.PASS, click(PLAIN, false));
        assertEquals(A, LinkingToolItem.getSelected(tool));
        assertTrue(click(PLAIN, true).consumesAction());
        assertNull(LinkingToolItem.getSelected(tool));

        click(B, true);
        // Using the tool in the air also clears a sticky selection.
        assertTrue(tool.getItem().use(world.level, world.player, InteractionHand.MAIN_HAND).consumesAction());
        assertEquals("cleared", message());
        assertNull(LinkingToolItem.getSelected(tool));
    }

    @Test
    void activatePayloadSwitchesToReceiving()
    {
        // The Activate payload for the main hand toggles the held tool between sending and
        // receiving.
        ClientPacketDistributor.sendToServer(new KeyPayloads.Activate(KeyPayloads.MAIN_HAND, Optional.empty()));
        assertTrue(LinkingToolItem.isReceiving(tool));
        assertEquals("mode_receive", message());
        // With A selected in receiving mode, the tooltip lines after the name show the mode, the
        // selection and the usage hint, in that order.
        click(A, false);
        assertEquals(List.of("mode_receive", "selected", "howto"),
                tool.getTooltipLines(Item.TooltipContext.of(world.level), world.player, TooltipFlag.NORMAL)
                        .stream().skip(1).map(LinkingToolTest::key).toList());
        // In receiving mode the link is stored on the clicked block and points back at the
        // selection, so B lists A and A stays empty.
        click(B, false);
        assertEquals("added_receive", message());
        assertEquals(List.of(A), node(B).links.get());
        assertTrue(node(A).links.isEmpty());
        // C is selected and then stops being a node. The next click only clears the selection, and
        // B's list is untouched.
        click(C, false);
        world.level.setBlock(C, LinkingTestMod.PLAIN.get().defaultBlockState(), Block.UPDATE_ALL);
        click(B, false);
        assertEquals("cleared", message());
        assertNull(LinkingToolItem.getSelected(tool));
        assertEquals(List.of(A), node(B).links.get());

        // A second Activate switches the tool back to sending.
        ClientPacketDistributor.sendToServer(new KeyPayloads.Activate(KeyPayloads.MAIN_HAND, Optional.empty()));
        assertFalse(LinkingToolItem.isReceiving(tool));
        assertEquals("mode_send", message());
    }

    @Test
    void linkListsKeepOneDirectionAndOrder()
    {
        LinkList a = node(A).links, b = node(B).links;
        var registries = world.level.registryAccess();
        // A list refuses a link to its own block.
        assertEquals(LinkResult.SELF, a.toggle(A));
        b.add(A);
        a.add(C);
        // Adding B to A's list drops B's existing link to A, so each pair is linked one way only.
        assertEquals(LinkResult.ADDED, a.add(B));
        assertTrue(b.isEmpty());
        // flip reverses the link: A's list loses B and B's list gains A, and C stays first.
        assertEquals(LinkResult.ADDED, a.flip(B));
        assertEquals(List.of(C), a.get());
        assertEquals(List.of(A), b.get());
        // Both lists now hold two entries. Flipping B's link to A back would need room in A's
        // list, so it returns FULL and leaves B unchanged.
        b.add(D);
        a.add(D);
        assertEquals(LinkResult.FULL, a.flip(B));
        assertEquals(List.of(A, D), b.get());
        // FAR, although it is a node, gives NOT_LINKABLE just as the plain block does.
        assertEquals(LinkResult.NOT_LINKABLE, a.flip(FAR));
        assertEquals(LinkResult.NOT_LINKABLE, a.flip(PLAIN));

        // The links survive a save and load into a fresh node. Once the list is emptied, no links
        // key is written, and loading that save clears the copy's earlier list.
        LinkingTestMod.Node copy = new LinkingTestMod.Node(B, node(B).getBlockState());
        TestWorld.copySaved(node(B), copy);
        assertEquals(List.of(A, D), copy.links.get());
        b.removeAll(List.of(A, D));
        assertFalse(node(B).saveCustomOnly(registries).contains("links"));
        TestWorld.copySaved(node(B), copy);
        assertTrue(copy.links.isEmpty());

        // FAR's node is given C's saved list, and removeLinksTo for A with 20 is expected to leave
        // both lists empty.
        node(C).links.add(A);
        TestWorld.copySaved(node(C), node(FAR));
        LinkList.removeLinksTo(world.level, A, 20);
        assertTrue(node(C).links.isEmpty());
        assertTrue(node(FAR).links.isEmpty());
    }
}

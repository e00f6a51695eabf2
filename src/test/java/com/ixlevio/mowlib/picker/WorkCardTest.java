/*
 * Tests the area and locations work cards from the player's side and from the machine's side. A
 * player clicks blocks with a card, and the tests check the overlay message keys, the stored
 * positions, the particles and the tooltip. A machine reads a card through IWorkCard.getPositions
 * and getArea; here the machine is a Machine record whose isInRange uses the largest axis
 * distance. Positions live in the WORK_POSITIONS data component, and the machine tests set it
 * directly instead of clicking. Those tests build a TestWorld they never use afterwards.
 */
package com.ixlevio.mowlib.picker;

import static com.ixlevio.mowlib.registry.MowLibItems.WORKCARD_AREA;
import static com.ixlevio.mowlib.registry.MowLibItems.WORKCARD_LOCATIONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.workcard.IWorkCard;
import com.ixlevio.mowlib.workcard.IWorkCardHolder;
import com.ixlevio.mowlib.workcard.WorkCardType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The area and locations cards: selecting blocks in the world, and what a machine reads from them. */
class WorkCardTest
{
    /**
     * A and B span x 1 to 4, y 0 to 2 and z 3 to 5, which is 4 * 3 * 3 = 36 blocks. C is 9 blocks
     * from the origin on every axis, so it is out of range for most machines here.
     */
    private static final BlockPos A = new BlockPos(1, 2, 3), B = new BlockPos(4, 0, 5), C = new BlockPos(9, 9, 9);

    /** The library's caller: a machine at a position, reaching {@code range} blocks along each axis. */
    private record Machine(BlockPos getBlockPos, int getMaxAreaSize) implements IWorkCardHolder
    {
        @Override
        public boolean isInRange(BlockPos pos, int range)
        {
            // The distance is the largest of the three axis differences. From the origin, A
            // (1,2,3) is 3 away and B (4,0,5) is 5 away, so range 4 reaches A but not B.
            return Math.max(Math.abs(pos.getX() - getBlockPos.getX()), Math.max(Math.abs(pos.getY() - getBlockPos.getY()),
                    Math.abs(pos.getZ() - getBlockPos.getZ()))) <= range;
        }
    }

    /** The game's use of a held item on the top of a block, and the message the player then sees. */
    private static String click(TestWorld world, ItemStack card, InteractionHand hand, BlockPos pos)
    {
        // The card is put in the hand before the call because the use context reads the player and
        // hand. The hit lands at the block's centre on its top face.
        world.player.setItemInHand(hand, card);
        InteractionResult result = card.getItem().onItemUseFirst(card,
                new UseOnContext(world.player, hand, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        // A PASS result gives "pass". Any other result is judged by the overlay message the card
        // left on the player.
        return result == InteractionResult.PASS ? "pass" : key(world.player.getOverlayMessage());
    }

    private static String key(Component message)
    {
        // The cast holds only for translatable messages, which is what the cards' overlay messages
        // and tooltip title are here.
        return ((TranslatableContents) message.getContents()).getKey();
    }

    private static List<BlockPos> stored(ItemStack card)
    {
        // Returns the stored list, or null when the card has no positions component.
        return card.get(MowLibDataComponents.WORK_POSITIONS.get());
    }

    @Test
    void areaCardStoresTwoCornersRefusesAThirdAndClearsInTheAir()
    {
        TestWorld world = new TestWorld();
        ItemStack card = new ItemStack(WORKCARD_AREA.get());
        // The off-hand click passes and stores nothing: the next main-hand click still reports the
        // first corner.
        assertEquals("pass", click(world, card, InteractionHand.OFF_HAND, A));
        assertEquals("mowlib.workcard_blockpos_first", click(world, card, InteractionHand.MAIN_HAND, A));
        assertEquals("mowlib.workcard_blockpos_second", click(world, card, InteractionHand.MAIN_HAND, B));
        // Each stored corner sends one burst of 6 particles at the block's top centre, offset
        // x+0.5, y+1, z+0.5. A (1,2,3) gives 1.5, 3.0, 3.5 and B gives 4.5, 1.0, 5.5. The particle
        // options are copied from the first entry, so only positions, count, spread and speed are
        // compared.
        assertEquals(List.of(new ServerLevel.SentParticles(world.level.sentParticles.getFirst().options(), 1.5, 3.0, 3.5, 6, 0.2, 0.1, 0.2, 0.0),
                new ServerLevel.SentParticles(world.level.sentParticles.getFirst().options(), 4.5, 1.0, 5.5, 6, 0.2, 0.1, 0.2, 0.0)),
                world.level.sentParticles);
        // A third corner is refused, and the two corners already stored stay in click order.
        assertEquals("mowlib.workcard_blockpos_full", click(world, card, InteractionHand.MAIN_HAND, C));
        assertEquals(List.of(A, B), stored(card));

        List<Component> tooltip = new ArrayList<>();
        card.getItem().appendHoverText(card, Item.TooltipContext.of(world.level), TooltipDisplay.DEFAULT, tooltip::add, TooltipFlag.NORMAL);
        assertEquals("mowlib.workcard_tooltip_blockpos_title", key(tooltip.getFirst()));
        // After the title there is one "Nx Ny Nz" line per stored position.
        assertEquals(List.of("1x 2y 3z", "4x 0y 5z"), tooltip.stream().skip(1).map(Component::getString).toList());

        // Using the card in the air, not on a block, removes the whole component instead of
        // emptying the list.
        assertEquals(InteractionResult.SUCCESS, card.getItem().use(world.level, world.player, InteractionHand.MAIN_HAND));
        assertEquals("mowlib.workcard_blockpos_clear", key(world.player.getOverlayMessage()));
        assertFalse(card.has(MowLibDataComponents.WORK_POSITIONS.get()));
    }

    @Test
    void locationsCardAddsAPositionAndRemovesItWhenUsedAgain()
    {
        TestWorld world = new TestWorld();
        ItemStack card = new ItemStack(WORKCARD_LOCATIONS.get());
        assertEquals("mowlib.workcard_blockpos_added", click(world, card, InteractionHand.MAIN_HAND, A));
        assertEquals("mowlib.workcard_blockpos_added", click(world, card, InteractionHand.MAIN_HAND, B));
        // Clicking a stored position again removes it, and the other position keeps its place.
        assertEquals("mowlib.workcard_blockpos_removed", click(world, card, InteractionHand.MAIN_HAND, A));
        assertEquals(List.of(B), stored(card));
    }

    @Test
    void aMachineReadsTheCardsPositionsAndArea()
    {
        new TestWorld();
        ItemStack area = new ItemStack(WORKCARD_AREA.get()), locations = new ItemStack(WORKCARD_LOCATIONS.get());
        // Corners are stored as B then A; the area walk below shows that their order does not
        // matter.
        area.set(MowLibDataComponents.WORK_POSITIONS.get(), List.of(B, A));
        locations.set(MowLibDataComponents.WORK_POSITIONS.get(), List.of(C, A));
        IWorkCard areaCard = WORKCARD_AREA.get(), locationsCard = WORKCARD_LOCATIONS.get();

        // The machine's area limit is 3, and the range passed to the calls below is 5, enough to
        // reach B.
        Machine machine = new Machine(BlockPos.ZERO, 3);
        List<BlockPos> positions = areaCard.getPositions(area, machine, 5);
        assertEquals(4 * 3 * 3, positions.size());
        // From a machine at y 0, the walk starts at the low corner (1,0,3) and climbs y first, so
        // it reaches (1,1,3) next and ends at (4,2,5).
        assertEquals(List.of(new BlockPos(1, 0, 3), new BlockPos(1, 1, 3), new BlockPos(4, 2, 5)), List.of(positions.get(0), positions.get(1), positions.getLast()));
        // The box runs from the low corner to the high corner plus one block: (4,2,5) becomes
        // (5,3,6).
        assertEquals(Optional.of(new AABB(1, 0, 3, 5, 3, 6)), areaCard.getArea(area, machine, 5));
        // A machine above the area walks it from the top corner down.
        List<BlockPos> fromAbove = areaCard.getPositions(area, new Machine(new BlockPos(0, 3, 0), 3), 5);
        assertEquals(List.of(new BlockPos(4, 2, 5), new BlockPos(4, 1, 5), new BlockPos(1, 0, 3)),
                List.of(fromAbove.get(0), fromAbove.get(1), fromAbove.getLast()));

        // With range 9 both C and A are in reach, and they come back in stored order.
        assertEquals(List.of(C, A), locationsCard.getPositions(locations, machine, 9));
        assertTrue(WorkCardType.AREA.accepts(areaCard.getWorkCardType()));
        assertTrue(WorkCardType.AREA_OR_LOCATIONS.accepts(areaCard.getWorkCardType()));
        assertTrue(WorkCardType.AREA_OR_LOCATIONS.accepts(locationsCard.getWorkCardType()));
        // MACHINES is neither an area type nor a locations type, so it is refused.
        assertFalse(WorkCardType.AREA_OR_LOCATIONS.accepts(WorkCardType.MACHINES));
        assertFalse(WorkCardType.AREA.accepts(locationsCard.getWorkCardType()));
    }

    @Test
    void aMachineGetsNothingOutOfRangeOrOverItsAreaLimitAndAllWithNoLimit()
    {
        new TestWorld();
        ItemStack area = new ItemStack(WORKCARD_AREA.get()), locations = new ItemStack(WORKCARD_LOCATIONS.get());
        area.set(MowLibDataComponents.WORK_POSITIONS.get(), List.of(A, B));
        locations.set(MowLibDataComponents.WORK_POSITIONS.get(), List.of(C, A));
        IWorkCard areaCard = WORKCARD_AREA.get();

        // With range 5, C at distance 9 is skipped and only A is returned.
        assertEquals(List.of(A), ((IWorkCard) WORKCARD_LOCATIONS.get()).getPositions(locations, new Machine(BlockPos.ZERO, 3), 5));
        // With range 4, B at distance 5 is out of reach, and the whole area is refused rather than
        // clipped.
        assertEquals(List.of(), areaCard.getPositions(area, new Machine(BlockPos.ZERO, 3), 4));
        assertEquals(Optional.empty(), areaCard.getArea(area, new Machine(BlockPos.ZERO, 3), 4));
        // Limit 3 accepted this 4x3x3 area above, while limit 2 refuses it.
        assertEquals(List.of(), areaCard.getPositions(area, new Machine(BlockPos.ZERO, 2), 5));
        assertEquals(Optional.empty(), areaCard.getArea(area, new Machine(BlockPos.ZERO, 2), 5));
        // A limit of -1 means no limit: all 36 blocks are returned.
        assertEquals(36, areaCard.getPositions(area, new Machine(BlockPos.ZERO, -1), 5).size());
        // A card with no stored positions gives an empty list, even with no limit.
        assertEquals(List.of(), areaCard.getPositions(new ItemStack(WORKCARD_AREA.get()), new Machine(BlockPos.ZERO, -1), 5));
    }
}

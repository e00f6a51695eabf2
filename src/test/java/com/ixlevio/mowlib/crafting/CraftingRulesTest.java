/*
 * Checks the refusals and edge values beneath the crafting helpers. It covers clicks that match no
 * recipe, what a dual-handed craft leaves behind, bonus drops by game mode and held tool, breaking
 * with a tool that earns no loot, and placing a non-block item. It also covers experience points
 * at the level boundaries, pixel-box turns and mirroring, and the text of a potion's effects.
 * Every test works on the world `w`. Under JUnit's default per-method lifecycle, each test method
 * gets a new instance and so a new world.
 */
package com.ixlevio.mowlib.crafting;

import static com.ixlevio.mowlib.crafting.CraftingJobsTest.*;
import static com.ixlevio.mowlib.crafting.CraftingTestMod.*;
import static com.ixlevio.mowlib.util.MowLibXpUtils.*;
import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.util.*;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.junit.jupiter.api.Test;

/** The refusals and edge values the jobs rest on. */
class CraftingRulesTest
{
    /**
     * Built once per test instance, so sounds, entities and inventory changes never carry over
     * between tests.
     */
    final TestWorld w = world();

    @Test
    void clicksThatMatchNoRecipeLeaveAllAsItWas()
    {
        Item flint = FLINT.get(), stick = STICK.get();
        // Flint in main hand and stick in off-hand is the dual-handed pair, but only the main-hand
        // pass may craft, so the off-hand pass must not cancel the event.
        assertFalse(click(w.player, flint, stick, 2, OFF_HAND).isCanceled(), "off-hand pass of a dual-handed craft");
        assertFalse(click(w.player, stick, flint, 2, MAIN_HAND).isCanceled(), "hands swapped");
        assertFalse(click(w.player, flint, flint, 2, OFF_HAND).isCanceled(), "off-hand pass of a knap");
        // Swapping the target for the crop block makes the next two clicks miss, because neither
        // the dual-handed craft nor the knap accepts it.
        w.level.setBlock(POS, CROP.get().defaultBlockState(), Block.UPDATE_ALL);
        assertFalse(click(w.player, flint, stick, 2, MAIN_HAND).isCanceled(), "other block");
        assertFalse(click(w.player, flint, flint, 2, MAIN_HAND).isCanceled(), "block not knappable");
        // Both hands still hold 2 each, so no refused click consumed anything.
        assertEquals(List.of(2, 2), List.of(w.player.getMainHandItem().getCount(), w.player.getOffhandItem().getCount()));
        assertTrue(w.level.sounds.isEmpty());
    }

    @Test
    void dualHandedFlagsKeepTheMainHandAndRemoveTheBlockWithoutDrops()
    {
        // A main-hand pick with one flint in the off-hand is a craft, so the click is cancelled to
        // stop the normal use.
        assertTrue(click(w.player, PICK.get(), FLINT.get(), 1, MAIN_HAND).isCanceled());
        // Slot 0 keeps the pick and slot 1 receives 3 flakes, so the main-hand tool is not used
        // up.
        assertEquals("[1 craftingtest:pick, 3 craftingtest:flake]", w.player.getInventory().items.subList(0, 2).toString());
        assertTrue(w.player.getOffhandItem().isEmpty());
        assertTrue(w.level.getBlockState(POS).isAir());
        // The block at POS is removed without spawning any item entity.
        assertEquals(List.of(), entities(w.level));
    }

    @Test
    void bonusDropsSkipCreativeAndOtherToolsRules()
    {
        w.player.setGameMode(GameType.CREATIVE);
        // In creative mode no bonus rule runs, so nothing drops.
        NeoForge.EVENT_BUS.post(new BreakBlockEvent(w.level, POS, CROP.get().defaultBlockState(), w.player));
        assertEquals(List.of(), entities(w.level));
        w.player.setGameMode(GameType.SURVIVAL);
        NeoForge.EVENT_BUS.post(new BreakBlockEvent(w.level, POS, CROP.get().defaultBlockState(), w.player));
        // With an empty hand only the any-tool flint rule applies: the stick rule needs a tool
        // tagged as a pick, and the blade rule was registered with 0 instead of 1.
        assertEquals(List.of("1 craftingtest:flint at 0, 64, 0"), entities(w.level), "empty hand: any-tool rule only");
    }

    @Test
    void wrongToolBreaksWithoutLootAndANonBlockItemPlacesNothing()
    {
        w.player.setItemInHand(MAIN_HAND, new ItemStack(FLINT.get()));
        // Flint is not the tool that earns the block's loot, but the break still succeeds and
        // returns true.
        assertTrue(MowLibBlockActions.breakBlock(w.level, w.player, POS, POS));
        assertTrue(w.level.getBlockState(POS).isAir());
        assertEquals(List.of(), entities(w.level));
        // Flint has no block to place, so placeBlock returns false and POS stays air.
        assertFalse(MowLibBlockActions.placeBlock(w.level, w.player, new ItemStack(FLINT.get()), POS));
        assertTrue(w.level.getBlockState(POS).isAir());
    }

    @Test
    void experienceAtTheLevelBoundaries()
    {
        // The expected values pin both sides of the curve's changes at 16/17 and 31/32, for
        // example 16² + 6×16 = 352 at level 16; zero and negative levels give 0 points.
        assertEquals(List.of(0, 0, 7, 352, 394, 1507, 1628), List.of(pointsForLevel(-1), pointsForLevel(0), pointsForLevel(1),
                pointsForLevel(16), pointsForLevel(17), pointsForLevel(31), pointsForLevel(32)));
        // Exactly the points of a level give that level, and one point fewer gives the level
        // below, so levelForPoints rounds down.
        for (int level : new int[] {1, 16, 17, 31, 32})
            assertEquals(List.of(level, level - 1), List.of(levelForPoints(pointsForLevel(level)), levelForPoints(pointsForLevel(level) - 1)));
        assertEquals(0, levelForPoints(-5));

        // 394 is the exact total for level 17, so progress into the next level is 0.
        setPlayerExperience(w.player, 394);
        assertEquals(List.of(17, 0f, 394), List.of(w.player.experienceLevel, w.player.experienceProgress, w.player.totalExperience));
        // A negative request takes nothing and reports 0.
        assertEquals(0, takePlayerExperience(w.player, -5));
        // Asking for more than the player holds takes only the 394 there and returns that amount.
        assertEquals(394, takePlayerExperience(w.player, 1000));
        assertEquals(List.of(0, 0f, 0), List.of(w.player.experienceLevel, w.player.experienceProgress, w.player.totalExperience));
    }

    @Test
    void pixelBoxesTurnFromUpToEachFacing()
    {
        // A slab on a 16-pixel grid: 4..12 across x and z, 0..2 in height.
        CBPixelBox floor = new CBPixelBox(4, 0, 4, 12, 2, 12);
        assertEquals(floor, floor.rotateFromUp(Direction.UP));
        // Facing down flips y on the grid: 0..2 becomes 16−2..16−0 = 14..16.
        assertEquals(new CBPixelBox(4, 14, 4, 12, 16, 12), floor.rotateFromUp(Direction.DOWN));
        assertEquals(new CBPixelBox(4, 4, 14, 12, 12, 16), floor.rotateFromUp(Direction.NORTH));
        // Facing east moves the slab's thickness onto x at 0..2, while the 4..12 span moves onto y
        // and z.
        assertEquals(new CBPixelBox(0, 4, 4, 2, 12, 12), floor.rotateFromUp(Direction.EAST));
        assertEquals(new CBPixelBox(4, 4, 0, 12, 12, 2), floor.rotateFromUp(Direction.SOUTH));
        // Four quarter turns about Y bring the box back to where it started.
        assertEquals(floor, floor.rotateY(4));
        // Mirroring on x maps 0..2 to 16−2..16−0 = 14..16 and leaves y and z as they were.
        assertEquals(new CBPixelBox(14, 0, 0, 16, 2, 2), new CBPixelBox(0, 0, 0, 2, 2, 2).mirrorX());
        // (12, 2, 4) lies on the maximum x, maximum y and minimum z faces and still counts as
        // inside.
        assertTrue(floor.contains(new net.minecraft.world.phys.Vec3(12, 2, 4)), "edges are inside");
    }

    @Test
    void potionTextIsNullWithoutEffectsAndJoinsThem()
    {
        ItemStack potion = new ItemStack(FLINT.get());
        // A stack with no potion contents gives null rather than empty text.
        assertNull(MowLibTextUtils.potionEffects(potion));
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(List.of()));
        // An empty effect list also gives null.
        assertNull(MowLibTextUtils.potionEffects(potion));
        MobEffectInstance haste = new MobEffectInstance(HASTE, 100, 0);
        // The same effect twice is not merged; each is shown by its translation key, joined with
        // ", ".
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(List.of(haste, haste)));
        assertEquals("effect.craftingtest.haste, effect.craftingtest.haste", MowLibTextUtils.potionEffects(potion).getString());
    }
}

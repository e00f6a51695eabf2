/*
 * Tests each crafting job from the point where it starts, either an event posted on the NeoForge
 * game bus or a direct call to a library helper. The jobs covered are two-handed crafting and
 * knapping on a right-clicked rock, bonus drops from a broken block, breaking and placing blocks
 * for a player, owners and fake players, a tool that stays in the crafting grid, and smaller
 * helpers. Every test gets a fresh world from world(), with the test mod's tags bound and a rock
 * placed at POS on both the server and the client level. The entities helper and assertHitSound
 * read the world's logged entities and sounds to check what a job left behind.
 */
package com.ixlevio.mowlib.crafting;

import static com.ixlevio.mowlib.crafting.CraftingTestMod.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.block.HorizontalFacing;
import com.ixlevio.mowlib.recipes.PickerResetRecipe;
import com.ixlevio.mowlib.util.*;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.junit.jupiter.api.Test;

/** Each job of issue 17 from its start: the event posted on the game bus, or the call a machine or item makes. */
class CraftingJobsTest
{
    static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * JUnit makes a new instance for each test, so every test runs in its own world.
     */
    final TestWorld w = world();

    /** A fresh world with the caller's tags bound (rock: knappable, crop: gravelly) and a rock at POS on both sides. */
    static TestWorld world()
    {
        TestWorld w = new TestWorld();
        BuiltInRegistries.BLOCK.bindTag(KNAPPABLE, List.of(ROCK.get()));
        BuiltInRegistries.BLOCK.bindTag(GRAVELLY, List.of(CROP.get()));
        BuiltInRegistries.ITEM.bindTag(PICKS, List.of(PICK.get()));
        w.level.setBlock(POS, ROCK.get().defaultBlockState(), Block.UPDATE_ALL);
        // The rock is placed on the client level too, so client-side events find the same block at
        // POS.
        w.clientLevel.setBlock(POS, ROCK.get().defaultBlockState(), Block.UPDATE_ALL);
        return w;
    }

    /** The player holds {@code main} and {@code off} (n of each) and right-clicks POS with {@code hand}. */
    static RightClickBlock click(Player player, Item main, Item off, int n, InteractionHand hand)
    {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(main, n));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(off, n));
        // post returns the event it was given, so callers can read its cancellation state and
        // result.
        return NeoForge.EVENT_BUS.post(new RightClickBlock(player, hand, POS));
    }

    static List<String> entities(Level level)
    {
        // Players are left out. Any other entity that is neither an item nor an experience orb
        // would make describe fail its cast.
        return level.getAllEntities().stream().filter(e -> !(e instanceof Player)).map(CraftingJobsTest::describe).toList();
    }

    static String describe(Entity e)
    {
        String what = e instanceof ItemEntity item ? item.getItem().toString() : "xp " + ((ExperienceOrb) e).getValue();
        // containing floors each coordinate, so an entity at x 0.5 is reported at block 0.
        BlockPos at = BlockPos.containing(e.getX(), e.getY(), e.getZ());
        return what + " at " + at.getX() + ", " + at.getY() + ", " + at.getZ();
    }

    static void assertHitSound(Level level)
    {
        Level.Sound sound = level.sounds.getLast();
        // Checks the last logged sound against the stone hit sound at pitch 0.8 by comparing a
        // two-element list.
        assertEquals(List.of(SoundType.STONE.getHitSound(), 0.8f), List.of(sound.sound(), sound.pitch()));
    }

    @Test
    void dualHandedCraftConsumesBothHandsGivesTheResultAndCancelsOnBothSides()
    {
        // With three flints in the main hand and three sticks in the off hand, one of each is
        // used. Slot 0 keeps two flints, a blade goes to slot 1, and the rock is left in place.
        RightClickBlock server = click(w.player, FLINT.get(), STICK.get(), 3, InteractionHand.MAIN_HAND);
        assertTrue(server.isCanceled());
        assertEquals(InteractionResult.SUCCESS, server.getCancellationResult());
        assertEquals("[2 craftingtest:flint, 1 craftingtest:blade]", w.player.getInventory().items.subList(0, 2).toString());
        assertEquals(2, w.player.getOffhandItem().getCount());
        assertTrue(w.level.getBlockState(POS).is(ROCK.get()));
        assertHitSound(w.level);

        // On the client the event is cancelled too, but both hands keep all three items.
        RightClickBlock client = click(w.clientPlayer, FLINT.get(), STICK.get(), 3, InteractionHand.MAIN_HAND);
        assertTrue(client.isCanceled());
        assertEquals(List.of(3, 3), List.of(w.clientPlayer.getMainHandItem().getCount(), w.clientPlayer.getOffhandItem().getCount()));
    }

    @Test
    void knappingConsumesTheFlaggedItemsGivesTheResultAndPlaysTheHitSound()
    {
        // One flint in each hand, and both are used up, so the two flakes land in the emptied
        // main-hand slot.
        RightClickBlock event = click(w.player, FLINT.get(), FLINT.get(), 1, InteractionHand.MAIN_HAND);
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.SUCCESS, event.getCancellationResult());
        // Both flints are gone; the flakes went to the first free slot, the emptied main hand.
        assertEquals("2 craftingtest:flake", w.player.getMainHandItem().toString());
        assertTrue(w.player.getOffhandItem().isEmpty());
        assertHitSound(w.level);
    }

    @Test
    void bonusDropsRollEachMatchingRuleAndDropAtTheBlock()
    {
        w.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(PICK.get()));
        // The event reports a crop state while the pickaxe is held. The crop is gravelly and the
        // pick is in the picks tag, and each of the two matching drops appears at POS.
        NeoForge.EVENT_BUS.post(new BreakBlockEvent(w.level, POS, CROP.get().defaultBlockState(), w.player));
        assertEquals(List.of("1 craftingtest:flint at 0, 64, 0", "1 craftingtest:stick at 0, 64, 0"), entities(w.level));
    }

    @Test
    void breakBlockAsAPlayerDropsLootAndXpAtTheSpotAndWearsTheTool()
    {
        w.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(PICK.get()));
        // Loot and experience go to the second position, 0, 70, 0, rather than the broken block's
        // position, and the held pickaxe takes one point of damage.
        assertTrue(MowLibBlockActions.breakBlock(w.level, w.player, POS, new BlockPos(0, 70, 0)));
        assertTrue(w.level.getBlockState(POS).isAir());
        assertEquals(List.of("1 craftingtest:rock at 0, 70, 0", "xp 3 at 0, 70, 0"), entities(w.level));
        assertEquals(1, w.player.getMainHandItem().getDamageValue());
    }

    @Test
    void placeBlockPlacesOneItemFacingThePlayerAndPlantsHaveTheirAge()
    {
        ItemStack stack = new ItemStack(FACING_ITEM.get(), 4);
        // A player facing west gets a block that faces east, back toward them. The stack passed in
        // still holds four, and the main hand is empty after the call.
        w.player.setYRot(90); // looking west
        BlockPos at = new BlockPos(3, 64, 0);
        assertTrue(MowLibBlockActions.placeBlock(w.level, w.player, stack, at));
        assertEquals(Direction.EAST, w.level.getBlockState(at).getValue(HorizontalFacing.FACING));
        assertEquals(4, stack.getCount());
        assertTrue(w.player.getMainHandItem().isEmpty());

        assertTrue(MowLibBlockActions.isPlant(CROP.get()));
        assertFalse(MowLibBlockActions.isPlant(ROCK.get()));
        // Only a block with an age property counts as a plant, and a block without one has a null
        // age property.
        assertEquals(Crop.AGE, MowLibBlockActions.ageProperty(CROP.get().defaultBlockState()));
        assertNull(MowLibBlockActions.ageProperty(ROCK.get().defaultBlockState()));
    }

    @Test
    void ownerSavesLoadsAndCrossesTheWire()
    {
        MowLibOwner owner = MowLibOwner.of(w.player);
        // An owner built from a player keeps the player's UUID and name.
        assertEquals(new MowLibOwner(w.player.getUUID(), "Tester"), owner);
        w.assertRoundTrips(MowLibOwner.CODEC, MowLibOwner.STREAM_CODEC, owner);
    }

    @Test
    void fakePlayerWearsItsOwnerHoldsToolsWithTheirModifiersAndHitsAtFullStrength()
    {
        MowLibFakePlayer fake = new MowLibFakePlayer(w.level, MowLibOwner.of(w.player), MowLibFakePlayer.profile("[Mill]"));
        // With an owner, the fake player takes on the owner's profile. Without one, its identity
        // falls back to the name-based UUID of "[Mill]" with that name.
        MowLibFakePlayer ownerless = new MowLibFakePlayer(w.level, null, MowLibFakePlayer.profile("[Mill]"));
        assertEquals(w.player.getGameProfile(), fake.getGameProfile());
        assertEquals(new MowLibOwner(UUID.nameUUIDFromBytes("[Mill]".getBytes()), "[Mill]"), MowLibOwner.of(ownerless));

        ItemStack pick = new ItemStack(PICK.get());
        fake.holdTool(pick);
        // Holding the same stack twice keeps that very instance in the main hand. The attack
        // damage of 7 includes the pick's attribute modifiers.
        fake.holdTool(pick);
        assertSame(pick, fake.getMainHandItem());
        assertEquals(7.0, fake.getAttributeValue(Attributes.ATTACK_DAMAGE));
        pick.shrink(1); // broken in use
        // Once the pick has shrunk to empty, holding flint drops attack damage to 2, so the pick's
        // modifiers must no longer apply.
        fake.holdTool(new ItemStack(FLINT.get()));
        assertEquals(2.0, fake.getAttributeValue(Attributes.ATTACK_DAMAGE));

        fake.resetAttackStrengthTicker();
        // After the ticker is reset, the attack strength scale reads a full 1.
        assertEquals(1f, fake.getAttackStrengthScale(0));
    }

    @Test
    void craftingToolStaysInTheGridOneMoreDamagedUntilUsedUp()
    {
        ItemStack knife = new ItemStack(KNIFE.get());
        CraftingInput grid = CraftingInput.of(2, 1, List.of(knife, new ItemStack(FLINT.get())));
        // The remaining knife is a damaged copy and the original stack stays undamaged. A knife
        // already at damage 1 leaves nothing behind, because it is used up.
        ItemStack left = PickerResetRecipe.INSTANCE.getRemainingItems(grid).get(0);
        assertTrue(left.is(KNIFE.get()));
        assertEquals(1, left.getDamageValue());
        assertEquals(0, knife.getDamageValue());
        grid = CraftingInput.of(2, 1, List.of(left, new ItemStack(FLINT.get())));
        assertTrue(PickerResetRecipe.INSTANCE.getRemainingItems(grid).get(0).isEmpty());
    }

    @Test
    void smallerHelpers()
    {
        // Experience: 400 points are level 17 and 6 points; taking 50 leaves 350, level 15 and 35 of 37.
        w.player.giveExperiencePoints(400);
        assertEquals(400, MowLibXpUtils.getPlayerExperience(w.player));
        assertEquals(50, MowLibXpUtils.takePlayerExperience(w.player, 50));
        assertEquals(List.of(15, 35 / 37f, 350), List.of(w.player.experienceLevel, w.player.experienceProgress, w.player.totalExperience));

        // The click gate: presses four ticks apart, each side on its own.
        StringBuilder gate = new StringBuilder();
        // Each pass checks first and then ticks the level, so nine checks span nine ticks and pass
        // only on ticks 0, 4 and 8.
        for (int i = 0; i < 9; i++, w.level.tick()) gate.append(LeftClickCooldown.ready(w.player, w.level) ? 'Y' : '-');
        assertEquals("Y---Y---Y", gate.toString());
        // The client player's cooldown is tracked separately, so it is ready even though the
        // server player was just gated.
        assertTrue(LeftClickCooldown.ready(w.clientPlayer, w.clientLevel));

        // A box laid out for north, turned to an east facing, hit on the top face.
        CBPixelBox west = new CBPixelBox(0, 0, 4, 2, 16, 12);
        BlockHitResult top = new BlockHitResult(new Vec3(0.5, 65, 0.05), Direction.UP, POS, false);
        // Turning to face east maps x 0 to 2, z 4 to 12 onto x 4 to 12, z 0 to 2. The top hit at x
        // 0.5, z 0.05 falls near pixel 8 on the z 0 edge, which only the turned box contains.
        CBPixelBox turned = west.rotateY(HorizontalFacing.quarterTurns(Direction.EAST));
        assertEquals(new CBPixelBox(4, 0, 0, 12, 16, 2), turned);
        assertTrue(turned.contains(CBPixelBox.pixelInside(top)));
        assertFalse(west.contains(CBPixelBox.pixelInside(top)));

        // Effect names: the potency only past the first amplifier.
        MobEffectInstance haste = new MobEffectInstance(HASTE, 100, 0), haste3 = new MobEffectInstance(HASTE, 100, 2);
        // At amplifier 0 the name is just the effect's key. At amplifier 2 it is a translation
        // whose arguments are the effect's display name and potion.potency.2.
        assertEquals("effect.craftingtest.haste", MowLibTextUtils.effectName(haste).getString());
        assertEquals(List.of(HASTE.get().getDisplayName(), net.minecraft.network.chat.Component.translatable("potion.potency.2")),
                List.of(((net.minecraft.network.chat.TranslatableContents) MowLibTextUtils.effectName(haste3).getContents()).getArgs()));

        // Facing: rotate turns it, a mirror across its axis flips it.
        BlockState east = FACING.get().defaultBlockState().setValue(HorizontalFacing.FACING, Direction.EAST);
        assertEquals(Direction.SOUTH, east.rotate(Rotation.CLOCKWISE_90).getValue(HorizontalFacing.FACING));
        assertEquals(Direction.WEST, east.mirror(Mirror.FRONT_BACK).getValue(HorizontalFacing.FACING));
        assertEquals(Direction.EAST, east.mirror(Mirror.LEFT_RIGHT).getValue(HorizontalFacing.FACING));
    }
}

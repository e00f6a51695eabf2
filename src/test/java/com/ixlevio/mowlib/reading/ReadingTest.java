/*
 * Drives the reading feature through a TestWorld that has both a server and a client side. Setting
 * mc.hitResult and calling mc.tick makes the client read what is looked at and send block or
 * entity requests. The server's answers land in static fields of ReadingPayloads, which the tests
 * inspect. The draw method renders the HUD layer registered as "reading_hud" so tests can check
 * what it drew. Sight comes from a tagged helmet, a tagged enchantment, or the chest condition
 * that ReadingTestMod adds, and most tests call wear first because requests from a player without
 * sight go unanswered.
 */
package com.ixlevio.mowlib.reading;

import static com.ixlevio.mowlib.TestWorld.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.client.HudAnchor;
import com.ixlevio.mowlib.client.MowLibClientConfig;
import com.ixlevio.mowlib.filter.HeldFilters;
import com.ixlevio.mowlib.items.filters.BaseFilterItem;
import com.ixlevio.mowlib.paging.IPagedStorageItem;
import com.ixlevio.mowlib.registry.MowLibItems;
import com.ixlevio.mowlib.transport.ExperienceTransportType;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Sprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

/** The reading jobs, from the client tick or the request payloads to the answers and the HUD's drawing. */
class ReadingTest
{
    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh TestWorld.
     */
    private final Minecraft mc = Minecraft.getInstance();
    private final TestWorld w = new TestWorld();

    ReadingTest()
    {
        // Blocks are placed at y 64 and z 0, so the x passed to place or tank is also the block's
        // distance from the player.
        w.player.snapTo(0, 64, 0);
        // The helmet becomes the only item in the tag that grants sight.
        BuiltInRegistries.ITEM.bindTag(ReadingSight.GRANTING_ITEMS, List.of(ReadingTestMod.HELMET.get()));
        mc.tick(); // a fresh client: nothing looked at on the last tick
        // The answer fields are static and outlive each instance, so they are cleared here; the
        // assertNull checks in the tests depend on this.
        ReadingPayloads.paperPos = ReadingPayloads.labelPos = null;
        ReadingPayloads.entityId = -1;
    }

    private void wear()
    {
        // Sight is checked on both sides: the server checks it before answering, and the client
        // player is checked in the first test.
        w.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ReadingTestMod.HELMET.get()));
        w.clientPlayer.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ReadingTestMod.HELMET.get()));
    }

    private BlockPos place(BlockState state, int x)
    {
        BlockPos pos = new BlockPos(x, 64, 0);
        // The same state goes into both levels, so the client's own reading and the server's
        // answer see the same block.
        w.level.setBlock(pos, state, Block.UPDATE_ALL);
        w.clientLevel.setBlock(pos, state, Block.UPDATE_ALL);
        return pos;
    }

    private BlockPos tank(int x, int xp, int extraLines)
    {
        BlockPos pos = place(ReadingTestMod.TANK.get().defaultBlockState(), x);
        ReadingTestMod.TankEntity tank = (ReadingTestMod.TankEntity) w.level.getBlockEntity(pos);
        // The insert only sticks once the root transaction commits.
        try (Transaction tx = Transaction.openRoot())
        {
            tank.xp.insert(0, ExperienceTransportType.EXPERIENCE, xp, tx);
            tx.commit();
        }
        // These extra label lines come from the label-line provider that ReadingTestMod registers.
        tank.extraLines = extraLines;
        return pos;
    }

    private Sheep sheep(double x)
    {
        // The sheep is added to the server level only; entity requests find it by its id.
        Sheep sheep = EntityType.SHEEP.create(w.level, EntitySpawnReason.LOAD);
        sheep.snapTo(x, 64, 0);
        w.level.addFreshEntity(sheep);
        return sheep;
    }

    private void look(BlockPos pos, Vec3 at, Direction face)
    {
        // Replaces the client's hit result, so the next mc.tick treats the player as looking at
        // this spot.
        mc.hitResult = new BlockHitResult(at, face, pos, false);
    }

    private void look(BlockPos pos)
    {
        look(pos, Vec3.atCenterOf(pos), Direction.NORTH);
    }

    private static GuiGraphicsExtractor draw()
    {
        GuiGraphicsExtractor g = TestWorld.gui();
        // Finds the reading layer through the posted RegisterGuiLayersEvent and renders it with a
        // partial tick of 0.
        StandInLoader.posted(RegisterGuiLayersEvent.class).getLayer(MowLibReferences.id("reading_hud")).render(g, partial -> 0f);
        return g;
    }

    private static List<String> strings(List<Component> lines)
    {
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void sightComesFromHelmetTagEnchantmentOrCondition()
    {
        BlockPos tank = tank(2, 30, 0);
        look(tank);
        mc.tick();
        // Without sight the tick draws nothing, a direct request gets no label answer, and canRead
        // is false.
        assertTrue(draw().drawn().isEmpty());
        ClientPacketDistributor.sendToServer(new ReadingPayloads.BlockRequest(tank, -1, false));
        assertNull(ReadingPayloads.labelPos, "no answer without sight");
        assertFalse(ReadingSight.canRead(w.player));

        // A new enchantment is registered in the server's enchantment registry and bound to the
        // granting tag, so a glass bottle worn on the head grants sight.
        Registry<Enchantment> enchantments = w.server.registryAccess().lookup(Registries.ENCHANTMENT).orElseThrow();
        Enchantment sight = new Enchantment(Component.literal("Sight"), 1);
        ItemStack enchanted = new ItemStack(Items.GLASS_BOTTLE);
        enchanted.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(
                Registry.registerForHolder(enchantments, Identifier.fromNamespaceAndPath("readingtest", "sight"), sight), 1)));
        enchantments.bindTag(ReadingSight.GRANTING_ENCHANTMENTS, List.of(sight));
        w.player.setItemSlot(EquipmentSlot.HEAD, enchanted);
        assertTrue(ReadingSight.canRead(w.player));

        w.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        // With the head slot empty, only the chest condition can grant sight now.
        w.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ReadingTestMod.CHEST.get()));
        assertTrue(ReadingSight.canRead(w.player));

        wear();
        assertTrue(ReadingSight.canRead(w.clientPlayer));
        mc.tick();
        // With sight, one tick is enough for the HUD to show the block's name, then energy, then
        // experience.
        assertEquals(List.of("block.readingtest.tank", "Energy: 0 FE / 50 FE", "Experience: 30 / 100"), texts(draw()));
    }

    @Test
    void blockPaperTakesItsLinesFromTheBlockTheServerAndReaders()
    {
        wear();
        look(place(ReadingTestMod.SIGN.get().defaultBlockState(), 2));
        mc.tick();
        // The first tick shows only the sign's client-side line. The sign at x 2 returns two
        // server lines, which are drawn after the second tick.
        assertEquals(List.of("sign"), texts(draw()));
        mc.tick();
        assertEquals(List.of("sign", "server 0", "server 1"), texts(draw()));

        look(place(ReadingTestMod.PLAIN.get().defaultBlockState(), 3));
        mc.tick();
        // PLAIN does not read itself; its paper comes from the block reader registered by
        // ReadingTestMod.
        assertEquals(List.of("plain by reader"), texts(draw()));
    }

    @Test
    void heldPaperIsTheItemsOwnThePagedStorageTheFilterSummaryOrTheTooltip()
    {
        assertEquals(List.of("note"), strings(ReadingPapers.item(new ItemStack(ReadingTestMod.NOTE.get()), w.clientLevel, w.clientPlayer).lines()));

        ItemStack book = new ItemStack(ReadingTestMod.BOOK.get());
        ((IPagedStorageItem) book.getItem()).insert(book, new ItemStack(Items.GLASS_BOTTLE, 5), false);
        ReadingPaper paged = ReadingPapers.item(book, w.clientLevel, w.clientPlayer);
        // A book holding 5 bottles shows its name and a one-line summary of page 1 of 4, and its
        // pages report 5 in the first slot.
        assertEquals(List.of("item.readingtest.book", "Page 1/4: 5 x item.minecraft.glass_bottle"), strings(paged.lines()));
        assertEquals(5, paged.pages().stack(0).amount());

        ItemStack filter = new ItemStack(MowLibItems.FILTER_ITEM.get());
        ((BaseFilterItem) filter.getItem()).addToList(filter, new ItemStack(Items.GLASS_BOTTLE));
        ((BaseFilterItem) filter.getItem()).addToList(filter, new ItemStack(Items.EXPERIENCE_BOTTLE));
        // Once a filter is attached to the book, the paper lists each filter entry with the amount
        // the book holds, 5 bottles and 0 experience bottles, and has no pages.
        HeldFilters.set(book, filter);
        ReadingPaper filtered = ReadingPapers.item(book, w.clientLevel, w.clientPlayer);
        assertEquals(List.of("item.readingtest.book", "Filter: Item Filter", "5 x item.minecraft.glass_bottle",
                "0 x item.minecraft.experience_bottle"), strings(filtered.lines()));
        assertNull(filtered.pages());

        // Only the first two lines are compared: the filter's name and its direction.
        assertEquals(List.of("Item Filter", "Direction: Insert"),
                strings(ReadingPapers.item(filter, w.clientLevel, w.clientPlayer).lines()).subList(0, 2));
    }

    @Test
    void blockLabelListsTheShelfBookAndEachTransportTypesAmount()
    {
        wear();
        look(tank(2, 30, 1));
        mc.tick();
        // Label lines hold no block name; the name is drawn apart from them, as the first test
        // shows.
        assertEquals(List.of("Energy: 0 FE / 50 FE", "Experience: 30 / 100", "extra 0"), strings(ReadingPayloads.labelLines));

        BlockPos shelf = place(Blocks.CHISELED_BOOKSHELF.defaultBlockState(), 3);
        ((ChiseledBookShelfBlockEntity) w.level.getBlockEntity(shelf)).setItem(5, new ItemStack(ReadingTestMod.NOTE.get()));
        look(shelf, new Vec3(3.3, 64.3, 0), Direction.NORTH); // right column, lower row as seen from the north
        mc.tick();
        // The slot comes from where the hit lands on the shelf's face: x 3.3 gives slot 5 here and
        // x 3.7 gives slot 3.
        assertEquals(5, ReadingPayloads.labelSlot);
        assertEquals(List.of("item.readingtest.note"), strings(ReadingPayloads.labelLines));
        look(shelf, new Vec3(3.7, 64.3, 0), Direction.NORTH); // left column: slot 3, empty
        mc.tick();
        assertEquals(3, ReadingPayloads.labelSlot);
        // An empty shelf slot gives an empty list of label lines.
        assertEquals(List.of(), ReadingPayloads.labelLines);
    }

    @Test
    void entityLabelListsEffectsAndTheBreedingState()
    {
        wear();
        Sheep sheep = sheep(2);
        // 81 ticks is just over 4 seconds and shows as 0:05, while an infinite effect shows the
        // infinity sign.
        sheep.addEffect(new MobEffectInstance(ReadingTestMod.GLOW, 81, 0));
        sheep.addEffect(new MobEffectInstance(ReadingTestMod.DIM, MobEffectInstance.INFINITE_DURATION, 0));
        // Age -1200 ticks is 60 seconds until grown, shown as 1:00.
        sheep.setAge(-1200);
        mc.hitResult = new EntityHitResult(sheep, sheep.position());
        mc.tick();
        assertEquals(sheep.getId(), ReadingPayloads.entityId);
        assertEquals(List.of("effect.readingtest.glow 0:05", "effect.readingtest.dim \u221e", "Grows up in 1:00"),
                strings(ReadingPayloads.entityLines));

        Sheep adult = sheep(3);
        List<String> states = new java.util.ArrayList<>();
        // Age 300 is 15 seconds of breeding cooldown, shown as 0:15. On the third pass two states
        // have been collected, so love time is set and the sheep reads as in love.
        for (int age : new int[] {300, 0, 0})
        {
            adult.setAge(age);
            if (states.size() == 2) adult.setInLoveTime(600);
            // A direct request skips the client tick, and each answer here is one line long.
            ClientPacketDistributor.sendToServer(new ReadingPayloads.EntityRequest(adult.getId()));
            states.addAll(strings(ReadingPayloads.entityLines));
        }
        assertEquals(List.of("Can breed again in 0:15", "Ready to breed", "In love"), states);
    }

    @Test
    void hudDrawsLabelAndPaperWhereTheConfigAnchorsThem()
    {
        wear();
        ItemStack book = new ItemStack(ReadingTestMod.BOOK.get());
        ((IPagedStorageItem) book.getItem()).insert(book, new ItemStack(Items.GLASS_BOTTLE, 5), false);
        // A held paged book makes a paper, drawn alongside the tank's label.
        w.clientPlayer.getInventory().setSelectedItem(book);
        look(tank(2, 30, 0));
        mc.tick();
        GuiGraphicsExtractor g = draw();
        // The page line is split into its text, the item's name and the stack count, drawn next to
        // the item in its slot.
        assertEquals(List.of("item.readingtest.book", "Page 1/4: 5 x", "item.minecraft.glass_bottle", "5",
                "block.readingtest.tank", "Energy: 0 FE / 50 FE", "Experience: 30 / 100"), texts(g));
        // Two items are drawn: the bottle in the book's first page slot and the tank's block item
        // in the label.
        assertEquals(List.of("minecraft:glass_bottle", "readingtest:tank"), g.drawn(GuiGraphicsExtractor.Item.class).stream()
                .map(item -> BuiltInRegistries.ITEM.getKey(item.stack().getItem()).toString()).toList());
        Sprite paper = g.drawn(Sprite.class).get(0), label = g.drawn(Sprite.class).get(1);
        // The screen here is 427 by 240 with a 4 pixel margin: the paper sits at x 4 and is
        // centred vertically, while the label is centred horizontally at y 4.
        assertEquals(List.of(4, (240 - paper.height()) / 2), List.of(paper.x(), paper.y())); // MIDDLE_LEFT
        assertEquals(List.of((427 - label.width()) / 2, 4), List.of(label.x(), label.y())); // TOP_CENTER
        // one 18px slot per page, the first holding the bottles
        assertEquals(4 * 5, g.drawn(GuiGraphicsExtractor.Fill.class).size());

        // The anchor is config state shared with later tests, so the finally block puts it back.
        MowLibClientConfig.LABEL_ANCHOR.set(HudAnchor.BOTTOM_RIGHT);
        try
        {
            label = draw().drawn(Sprite.class).get(1);
            // Bottom right means the label's right edge is at 427 - 4 = 423 and its bottom edge is
            // at 240 - 4 = 236.
            assertEquals(List.of(423, 236), List.of(label.x() + label.width(), label.y() + label.height()));
        }
        finally
        {
            MowLibClientConfig.LABEL_ANCHOR.set(HudAnchor.TOP_CENTER);
        }

        // With an empty hand there is no paper, and the sheep's label shows its name and breeding
        // state.
        w.clientPlayer.getInventory().setSelectedItem(ItemStack.EMPTY);
        Sheep sheep = sheep(3);
        mc.hitResult = new EntityHitResult(sheep, sheep.position());
        mc.tick();
        assertEquals(List.of("entity.minecraft.sheep", "Ready to breed"), texts(draw()));

        // Hiding the GUI hides the whole layer; the finally block restores the shared option.
        mc.options.hideGui = true;
        try
        {
            assertTrue(draw().drawn().isEmpty());
        }
        finally
        {
            mc.options.hideGui = false;
        }
    }

    @Test
    void serverRefusesFarBlocksAndMobsAndBlocksWithoutServerText()
    {
        wear();
        BlockPos far = tank(70, 30, 0);
        // At x 70 the tank and the sheep are both too far, so neither request is answered.
        ClientPacketDistributor.sendToServer(new ReadingPayloads.BlockRequest(far, -1, false));
        ClientPacketDistributor.sendToServer(new ReadingPayloads.EntityRequest(sheep(70).getId()));
        assertNull(ReadingPayloads.labelPos);
        assertEquals(-1, ReadingPayloads.entityId);

        BlockPos near = tank(63, 30, 0);
        // A paper request (true) to the tank gets no answer because the tank has no server text. A
        // label request (false) from 63 blocks is answered.
        ClientPacketDistributor.sendToServer(new ReadingPayloads.BlockRequest(near, -1, true));
        assertNull(ReadingPayloads.paperPos, "no IServerReadable, no answer");
        ClientPacketDistributor.sendToServer(new ReadingPayloads.BlockRequest(near, -1, false));
        assertEquals(near, ReadingPayloads.labelPos);
    }

    @Test
    void answersAreCutAtSixteenLines()
    {
        wear();
        BlockPos sign = place(ReadingTestMod.SIGN.get().defaultBlockState(), 20);
        // The sign at x 20 would give 20 server lines, but the answer stops after 16, at "server
        // 15".
        ClientPacketDistributor.sendToServer(new ReadingPayloads.BlockRequest(sign, -1, true));
        assertEquals(16, ReadingPayloads.paperLines.size());
        assertEquals("server 15", ReadingPayloads.paperLines.get(15).getString());

        // The energy line, the experience line and 20 extra lines make 22 lines; cut at 16, they
        // end at "extra 13".
        ClientPacketDistributor.sendToServer(new ReadingPayloads.BlockRequest(tank(2, 30, 20), -1, false));
        assertEquals(16, ReadingPayloads.labelLines.size());
        assertEquals(List.of("Energy: 0 FE / 50 FE", "extra 13"),
                strings(List.of(ReadingPayloads.labelLines.get(0), ReadingPayloads.labelLines.get(15))));
    }
}

/*
 * Exercises the library's client side: the config and its screen, tooltips, item tint sources and
 * range-select properties built from JSON through their registered codecs, block tints, block
 * entity renderers, beams, GUI gauges, particles, the creative tab and the picker layout. Helpers
 * decode a registered codec by its mowlib id and evaluate it on a stack. Others place a shelf at
 * POS on the client level, or run a renderer's extract and submit stages into a fresh
 * SubmitNodeStorage. SHELF, GEMS, SLIME, GROUP and similar come from the client test mod imported
 * statically.
 */
package com.ixlevio.mowlib.client;

import static com.ixlevio.mowlib.TestWorld.gui;
import static com.ixlevio.mowlib.TestWorld.items;
import static com.ixlevio.mowlib.TestWorld.texts;
import static com.ixlevio.mowlib.TestWorld.tooltip;
import static com.ixlevio.mowlib.client.ClientTestMod.*;
import static com.ixlevio.mowlib.registry.MowLibItems.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.creative.CreativeTabRegistry;
import com.ixlevio.mowlib.display.MobDisplay;
import com.ixlevio.mowlib.ghost.GhostItem;
import com.ixlevio.mowlib.palette.ColorPaletteItem;
import com.ixlevio.mowlib.tint.ITintHolder;
import com.ixlevio.mowlib.transport.TransportStorage;
import com.ixlevio.mowlib.transport.TransportStorageHost;
import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.client.gui.GuiGraphicsExtractor.Sprite;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientTest
{
    static final BlockPos POS = new BlockPos(2, 64, 2);
    /**
     * JUnit creates a new instance for each test method, so every test gets its own fresh server,
     * client level and player.
     */
    final TestWorld w = new TestWorld();
    final Minecraft mc = Minecraft.getInstance();
    /**
     * The first two registered gems, used as two distinct items; GEMS must hold at least two
     * entries.
     */
    final Item gemA = GEMS.get(0).get(), gemB = GEMS.get(1).get();

    /**
     * Looks up the codec registered under mowlib:<id> and parses the JSON with it. An unknown id
     * makes get return null and fails on codec(), and bad JSON throws from getOrThrow.
     */
    static <T> T decode(java.util.Map<Identifier, ? extends MapCodec<? extends T>> codecs, String id, String json)
    {
        return codecs.get(MowLibReferences.id(id)).codec().parse(JsonParser.parseString(json)).getOrThrow();
    }

    /**
     * Evaluates an item tint source built from JSON on the client level, with null for the third
     * argument; the result is an ARGB int, for example 0xFF0000FF for a blue dye.
     */
    int tint(String id, String json, ItemStack stack)
    {
        ItemTintSource source = decode(StandInLoader.posted(RegisterColorHandlersEvent.ItemTintSources.class).getCodecs(), id, json);
        return source.calculate(stack, w.clientLevel, null);
    }

    /**
     * Properties are built from empty JSON, so these take no options; they are read on the client
     * level with null and 0 as the remaining inputs.
     */
    float property(String id, ItemStack stack)
    {
        RangeSelectItemModelProperty property = decode(StandInLoader.posted(RegisterRangeSelectItemModelPropertyEvent.class).getCodecs(), id, "{}");
        return property.get(stack, w.clientLevel, null, 0);
    }

    /**
     * The tint sources registered for the TINT block, in list order; the per-index test maps them
     * to tint indices 0, 1 and 2.
     */
    static List<BlockTintSource> blockTints()
    {
        return StandInLoader.posted(RegisterColorHandlersEvent.BlockTintSources.class).getAll().get(TINT.get());
    }

    /**
     * Reads only the translation of a pose, ignoring rotation and scale.
     */
    static Vector3f at(Matrix4f pose)
    {
        return pose.getTranslation(new Vector3f());
    }

    /**
     * Places a SHELF on the client level with full update flags and returns its block entity; the
     * cast throws if that entity is not a Shelf.
     */
    Shelf shelf()
    {
        w.clientLevel.setBlock(POS, SHELF.get().defaultBlockState(), Block.UPDATE_ALL);
        return (Shelf) w.clientLevel.getBlockEntity(POS);
    }

    /**
     * Runs a renderer through both of its stages. Extract copies the shelf into the render state,
     * with 0, Vec3.ZERO and null as the remaining inputs. Submit then records draw calls into a
     * new storage, which is returned for inspection.
     */
    static <S extends BlockEntityRenderState> SubmitNodeStorage draw(BlockEntityRenderer<Shelf, S> renderer, S state, Shelf shelf)
    {
        renderer.extractRenderState(shelf, state, 0, Vec3.ZERO, null);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        renderer.submit(state, new PoseStack(), storage, new CameraRenderState());
        return storage;
    }

    /**
     * Puts a filter in the server player's off hand and uses it once. The tests below read that
     * used filter as blacklisted: filter_blacklist reads 1 and filter_list picks the blacklist
     * colour.
     */
    ItemStack blacklisted()
    {
        ItemStack filter = new ItemStack(FILTER_ITEM.get());
        w.player.setItemInHand(OFF_HAND, filter);
        filter.getItem().use(w.level, w.player, OFF_HAND);
        return filter;
    }

    @Test
    void clientStartSetsUpConfigScreenPickerAndBlockTints()
    {
        ModContainer mod = StandInLoader.modContainer(MowLibReferences.MODID);
        // The client config spec is attached to the mod container, with defaults of ring max 8 and
        // paper anchor MIDDLE_LEFT.
        assertSame(MowLibClientConfig.SPEC, mod.getConfig(ModConfig.Type.CLIENT).orElseThrow());
        assertEquals(List.of(8, HudAnchor.MIDDLE_LEFT), List.of(MowLibClientConfig.PICKER_RING_MAX.get(), MowLibClientConfig.PAPER_ANCHOR.get()));
        assertInstanceOf(ConfigurationScreen.class, mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(mod, new Screen(Component.empty()) {}));

        // A stack outside any picker group is refused and opens no screen; a picker base is
        // accepted even in the off hand and opens the item picker.
        assertFalse(ClientActivations.activate(new ItemStack(gemA), MAIN_HAND));
        assertNull(mc.screen);
        assertTrue(ClientActivations.activate(new ItemStack(BASE.get()), OFF_HAND));
        assertInstanceOf(ItemPickerScreen.class, mc.screen);
        // Three sources, matching the three tint indices checked in
        // blockTintGivesTheHoldersColourPerIndex.
        assertEquals(3, blockTints().size());
    }

    @Test
    void tooltipsDrawPagesAndFullnessOrTheSelectedDye()
    {
        ItemStack pouch = new ItemStack(POUCH.get());
        POUCH.get().insert(pouch, new ItemStack(gemA, 10), false);
        GuiGraphicsExtractor g = tooltip(pouch, 200);
        // Ten gems in a pouch of capacity 128 give a page line, a stored line and the count text
        // drawn with the item.
        assertEquals(List.of("Page 1/2: 10 x item.clienttest.gem_a", "Stored: 10 / 128", "10"), texts(g));
        // Two slots, the open page outlined.
        assertEquals(8, g.drawn(Fill.class).size());
        assertEquals(List.of(gemA), items(g));

        ItemStack palette = new ItemStack(COLOR_PALETTE.get());
        // An empty palette draws exactly one element, the message text, and nothing else.
        assertEquals(List.of(new Text("No dyes stored", 0, 0, -1, true)), tooltip(palette, 200).drawn());
        ItemStack dye = new ItemStack(CUSTOM_DYE.get());
        dye.set(DataComponents.DYED_COLOR, new DyedItemColor(0x0000FF));
        ColorPaletteItem.insert(palette, dye);
        assertEquals("Selected: Custom Dye", texts(tooltip(palette, 200)).getFirst());
        // The dye's 0x0000FF comes back with full alpha, so the default of 5 is ignored while a
        // dye is selected.
        assertEquals(0xFF0000FF, tint("selected_dye", "{\"default\": 5}", palette));
    }

    @Test
    void itemModelTintsAndPropertiesReadTheStack()
    {
        ItemStack filter = new ItemStack(FILTER_ITEM.get()), blacklisted = blacklisted();
        String colours = "{\"whitelist\": 1, \"blacklist\": 2}";
        // A fresh filter takes the whitelist colour 1, and the used filter takes the blacklist
        // colour 2.
        assertEquals(List.of(1, 2), List.of(tint("filter_list", colours, filter), tint("filter_list", colours, blacklisted)));
        assertEquals(List.of(0F, 1F), List.of(property("filter_blacklist", filter), property("filter_blacklist", blacklisted)));

        ItemStack pouch = new ItemStack(POUCH.get());
        POUCH.get().insert(pouch, new ItemStack(gemA, 32), false);
        // 32 gems out of 128 give 0.25 fullness; the filter has no pouch contents and reads 0.
        assertEquals(List.of(0.25F, 0F), List.of(property("paged_fullness", pouch), property("paged_fullness", filter)));
    }

    @Test
    void blockTintGivesTheHoldersColourPerIndex()
    {
        BlockState state = TINT.get().defaultBlockState();
        w.clientLevel.setBlock(POS, state, Block.UPDATE_ALL);
        ITintHolder holder = (ITintHolder) w.clientLevel.getBlockEntity(POS);
        holder.setColor(0, 0x112233);
        holder.setColor(2, 0x445566);
        // Index 1 was never set and gives -1; the set colours come back with 0xFF alpha added, for
        // example 0x112233 becomes 0xFF112233.
        assertEquals(List.of(0xFF112233, -1, 0xFF445566), blockTints().stream().map(source -> source.colorInWorld(state, w.clientLevel, POS)).toList());
    }

    @Test
    void itemRendererDrawsTheFaceItemAndTheGhost()
    {
        var shelf = shelf();
        shelf.face = new ItemStack(gemA);
        // A single ghost showing gemB with the label Next, with both optional fields empty.
        shelf.ghosts = List.of(new GhostItem(Optional.empty(), new ItemStack(gemB), Component.literal("Next"), Optional.empty()));
        var renderer = new ShelfRenderer(new BlockEntityRendererProvider.Context(new ItemModelResolver()));
        SubmitNodeStorage storage = draw(renderer, renderer.createRenderState(), shelf);
        var items = storage.nodes(SubmitNodeStorage.Item.class);
        // The face item is submitted before the ghost.
        assertEquals(List.of(gemA, gemB), items.stream().map(node -> node.stack().getItem()).toList());
        // The face item a pixel off the north face; the lone ghost 1.1 above the middle.
        assertEquals(List.of(new Vector3f(0.5F, 0.5F, -0.0625F), new Vector3f(0.5F, 1.6F, 0.5F)), items.stream().map(node -> at(node.pose())).toList());
        assertEquals(List.of("Next"), storage.nodes(SubmitNodeStorage.Text.class).stream().map(SubmitNodeStorage.Text::text).toList());
    }

    @Test
    void mobDisplayDrawsTheMobAndPuffsOnGrowUp()
    {
        var shelf = shelf();
        shelf.display = MobDisplay.of(EntityType.SHEEP).growingUp();
        var renderer = new MobDisplayBlockRenderer<Shelf>(null);
        var state = renderer.createRenderState();
        // The client level ticks 100 times before drawing. The entity node is taken from the
        // second draw on the same render state, and the particles are counted after both draws.
        for (int i = 0; i < 100; i++) w.clientLevel.tick();
        draw(renderer, state, shelf);
        var mob = draw(renderer, state, shelf).nodes(SubmitNodeStorage.Entity.class).getFirst();
        assertEquals(8, w.clientLevel.particles.stream().filter(p -> p.options() == ParticleTypes.HAPPY_VILLAGER).count());
        // The mob state sits at the block's centre column one block up (2 + 0.5, 64 + 1), while
        // its pose is block-local at (0.5, 1, 0.5).
        assertEquals(List.of(EntityType.SHEEP, 2.5, 65.0), List.of(mob.state().entityType, mob.state().x, mob.state().y));
        assertEquals(new Vector3f(0.5F, 1, 0.5F), at(mob.pose()));
        // A sheep 1.3 tall shrunk to size 1.
        assertEquals(1 / 1.3F, mob.pose().getScale(new Vector3f()).y, 1E-6);
    }

    @Test
    void beamFacesTheCameraAndIsClipped()
    {
        // The end is cut where the beam leaves the origin block's box grown by 2 on each side, x
        // from -2 to 3, so it stops at x 3 while y and z are unchanged.
        Vec3 end = BeamRenderer.clipToRange(BlockPos.ZERO, 2, new Vec3(0.5, 0.5, 5), new Vec3(10.5, 0.5, 5));
        assertEquals(new Vec3(3, 0.5, 5), end);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        // A half width of 0.25 gives the 0.5 block span checked below, with a v scale of 2.
        storage.submitCustomGeometry(new PoseStack(), RenderTypes.lines(),
                (pose, buffer) -> BeamRenderer.strip(pose, buffer, new Vec3(0.5, 0.5, 5), end, 0.25F, -1, 2, 0));
        var v = storage.nodes(SubmitNodeStorage.CustomGeometry.class).getFirst().vertices();
        assertEquals(8, v.size());
        // Half a block across, square to the view of its middle; v runs 2 a block.
        Vector3f across = new Vector3f(v.get(1).x, v.get(1).y, v.get(1).z).sub(v.get(0).x, v.get(0).y, v.get(0).z);
        assertEquals(0.5, across.length(), 1E-6);
        // (1.75, 0.5, 5) is the beam's middle, halfway between x 0.5 and x 3, so the cross edge is
        // square to the line of sight from the origin.
        assertEquals(0, across.dot(1.75F, 0.5F, 5), 1E-5);
        // At the clipped end, v is the 2.5 blocks of length times 2, which is 5.
        assertEquals(List.of(3F, 5F), List.of(v.get(2).x, v.get(2).v));
    }

    @Test
    void guiPiecesDrawAGaugeInTheFluidTintAndAPaperGhost()
    {
        Identifier texture = Identifier.fromNamespaceAndPath("clienttest", "slime");
        // Gives SLIME a model with this texture and the tint 0xFF336699, which the gauge and the
        // particles read.
        mc.getModelManager().getFluidStateModelSet().register(SLIME.get(), new FluidModel(new Material(Material.BLOCKS_ATLAS, texture), stack -> 0xFF336699));
        FluidResource slime = FluidResource.of(new FluidStack(SLIME.get(), 1));
        TransportType<FluidResource> fluids = TransportTypes.FLUIDS.get();
        TransportStorage<FluidResource> storage = fluids.createStorage(new TransportStorageHost()
        {
            public void onStorageChanged(TransportType<?> type) {}

            public int getCapacity(TransportType<?> type) { return 1000; }
        });
        try (Transaction tx = Transaction.openRoot())
        {
            // Fills 500 of the 1000 capacity. The root transaction must commit, or closing it
            // rolls the insert back.
            storage.insert(slime, 500, tx);
            tx.commit();
        }
        GuiGraphicsExtractor g = gui();
        // With a 52 high frame the inside runs y 1 to 51, and 25 pixels fill from the bottom: a 16
        // high tile at y 35 to 51, then a 9 high tile at y 26 to 35.
        StorageGauge.draw(g, fluids, storage, 0, 0, 0, 18, 52);
        // Half of the 50 inside, tiled from the bottom.
        assertEquals(List.of(new Sprite(texture, 1, 35, 16, 16, 0xFF336699), new Sprite(texture, 1, 26, 16, 9, 0xFF336699)), g.drawn(Sprite.class));
        // The particles use the tint's RGB without its alpha, 0x336699; the seeded random makes
        // the count of 10 repeatable.
        MowLibClientParticles.fluid(w.clientLevel, Vec3.ZERO, new Vec3(0, 0, 4), slime, RandomSource.create(1));
        assertEquals(10, w.clientLevel.particles.stream().filter(p -> p.options() instanceof DustParticleOptions dust && dust.color() == 0x336699).count());

        GuiGraphicsExtractor paper = gui();
        PaperGui.ghost(paper, new ItemStack(gemA), 10, 20);
        // The ghost slot is a fade over the 16 by 16 square one pixel inside (10, 20), from (11,
        // 21) to (27, 37), with the item drawn at x 11.
        assertEquals(List.of(new Fill(11, 21, 27, 37, PaperGui.SLOT_FADE)), paper.drawn(Fill.class));
        assertEquals(11, paper.drawn(GuiGraphicsExtractor.Item.class).getFirst().x());
        // For a 100 by 20 element on a 427 by 240 screen, BOTTOM_RIGHT gives 427 - 100 - 4 = 323
        // and 240 - 20 - 4 = 216, and CENTER gives (427 - 100) / 2 = 163, rounded down.
        assertEquals(List.of(323, 216, 163), List.of(HudAnchor.BOTTOM_RIGHT.x(427, 100), HudAnchor.BOTTOM_RIGHT.y(240, 20), HudAnchor.CENTER.x(427, 100)));
    }

    @Test
    void creativeTabShowsTitleIconAndItemsInOrder()
    {
        CreativeModeTab tab = CreativeTabRegistry.MOWLIB_TAB.get();
        // Contents have to be built before getDisplayItems returns anything.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        assertEquals("MowLib", tab.getDisplayName().getString());
        assertEquals(WORKCARD_AREA.get(), tab.getIconItem().getItem());
        // The fixed items come first in this order, then every filter in FILTERS order.
        assertEquals(Stream.concat(Stream.of(COLOR_PICKER, CUSTOM_DYE, COLOR_PALETTE, WORKCARD_BASE, WORKCARD_AREA, WORKCARD_LOCATIONS, TOOL_FILTER,
                TOOL_WORK, TAG_GETTER), FILTERS.stream()).map(item -> (Item) item.get()).toList(), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }

    /** The choices' x and y, opened with this ring_max. */
    static List<Integer> layout(int ringMax)
    {
        // The ring max is set just around open and reset to the default 8 straight away, so the
        // layout depends on the value at open time and later tests keep the default.
        MowLibClientConfig.PICKER_RING_MAX.set(ringMax);
        ItemPickerScreen.open(GROUP, MAIN_HAND);
        MowLibClientConfig.PICKER_RING_MAX.set(8);
        GuiGraphicsExtractor g = gui();
        // Draws with the mouse at (0, 0) and flattens each choice's item x and y into one list.
        Minecraft.getInstance().screen.extractRenderState(g, 0, 0, 0);
        return g.drawn(GuiGraphicsExtractor.Item.class).stream().flatMap(item -> Stream.of(item.x(), item.y())).toList();
    }

    @Test
    void pickerRingHoldsUpToRingMaxThenAGrid()
    {
        // Three: a ring of radius 40 around (213, 120) from the top, clockwise, or a grid row 28 apart.
        assertEquals(List.of(205, 72, 240, 132, 170, 132), layout(3));
        // Three choices exceed a ring max of 2, so they fall back to a row centred on (213, 120),
        // at x 177, 205 and 233.
        assertEquals(List.of(177, 112, 205, 112, 233, 112), layout(2));
    }

    @Test
    void blacklistedMobIsNotShown()
    {
        var shelf = shelf();
        shelf.display = MobDisplay.of(EntityType.SHEEP);
        var renderer = new MobDisplayBlockRenderer<Shelf>(null);
        // The blacklist tag is bound only around the draw and cleared afterwards, so later tests
        // see no blacklist; a blacklisted mob submits no nodes at all.
        BuiltInRegistries.ENTITY_TYPE.bindTag(MobDisplay.BLACKLIST, List.of(EntityType.SHEEP));
        SubmitNodeStorage storage = draw(renderer, renderer.createRenderState(), shelf);
        BuiltInRegistries.ENTITY_TYPE.bindTag(MobDisplay.BLACKLIST, List.of());
        assertTrue(storage.nodes().isEmpty());
    }

    @Test
    void tintsFallBackToTheirDefaults()
    {
        ItemStack palette = new ItemStack(COLOR_PALETTE.get()), gem = new ItemStack(gemA);
        // Without a default the result is -1, and a default of 5 is returned as is, without alpha,
        // both for an empty palette and for a stack that is not a palette.
        assertEquals(List.of(-1, 5, 5), List.of(tint("selected_dye", "{}", palette),
                tint("selected_dye", "{\"default\": 5}", palette),
                tint("selected_dye", "{\"default\": 5}", gem)));
        // With no colours configured, a fresh filter gives -1 and a blacklisted one gives opaque
        // black, while a stack that is not a filter gets the whitelist colour.
        assertEquals(List.of(-1, 0xFF000000, 1), List.of(tint("filter_list", "{}", new ItemStack(FILTER_ITEM.get())),
                tint("filter_list", "{}", blacklisted()), tint("filter_list", "{\"whitelist\": 1}", gem)));

        BlockState state = TINT.get().defaultBlockState();
        // No tint holder is placed at POS, so the first source gives -1 both in the world and from
        // the state alone.
        assertEquals(List.of(-1, -1), List.of(blockTints().getFirst().colorInWorld(state, w.clientLevel, POS), blockTints().getFirst().color(state)));
    }
}

/*
 * Checks the library's colour features end to end in a test world: picking colours from block
 * regions or from a data map, turning a picked colour into a dye, the dye palette's click, key and
 * payload handling, dyeing the regions of the two-region test block, keeping region 0 when the
 * block is broken and placed again, and the colourable-item dye recipe. JUnit builds a new
 * instance for every test method, so each test gets a fresh world and fresh tag bindings from the
 * constructor. The helpers hit, place and use aim at the north face of the block at POS. How high
 * the hit lands chooses the region, through the test block's region rule.
 */
package com.ixlevio.mowlib.colour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.ixlevio.mowlib.TestWorld;
import com.ixlevio.mowlib.client.SelectedDyeTint;
import com.ixlevio.mowlib.datamaps.CBBlockColor;
import com.ixlevio.mowlib.datamaps.CBDataMaps;
import com.ixlevio.mowlib.network.SelectPagePayload;
import com.ixlevio.mowlib.palette.ColorPaletteContents;
import com.ixlevio.mowlib.palette.ColorPaletteItem;
import com.ixlevio.mowlib.recipes.ColorableItemDyeRecipe;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.registry.MowLibItems;
import com.ixlevio.mowlib.tint.CBTintBlockEntity;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.Test;

class ColourTest
{
    static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * RED_THEN_BLUE is the colour the tests expect after RED and then the custom blue 0x0000FF are
     * mixed into one region, whether on the block or by the crafting recipe.
     */
    static final int RED = 0xB02E26, RED_THEN_BLUE = 0x8121D7;

    final TestWorld w = new TestWorld();
    final BlockState tint = ColourTestMod.TINT.get().defaultBlockState();

    ColourTest()
    {
        // Putting RED_DYE in the red-dye tag makes the library treat it as a red dye. Only
        // TINT_ITEM is tagged as dyeable in crafting, which is why a glass bottle finds no recipe.
        BuiltInRegistries.ITEM.bindTag(DyeColor.RED.getTag(), List.of(ColourTestMod.RED_DYE.get()));
        BuiltInRegistries.ITEM.bindTag(ColorableItemDyeRecipe.DYEABLE_IN_CRAFTING, List.of(ColourTestMod.TINT_ITEM.get()));
    }

    /** A hit on the block at {@code dy} up its face: above the middle is region 1. */
    static BlockHitResult hit(BlockPos pos, double dy)
    {
        // The hit lands in the middle of x and on the block's northern z plane, at height dy. For
        // example, dy 0.9 is above 0.5 and selects region 1, while 0.2 or 0.5 selects region 0.
        return new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + dy, pos.getZ()), Direction.NORTH, pos, false);
    }

    static ItemStack custom(int rgb)
    {
        // The custom dye carries its colour in DYED_COLOR, which lets any RGB value be used as a
        // dye.
        ItemStack dye = new ItemStack(MowLibItems.CUSTOM_DYE.get());
        dye.set(DataComponents.DYED_COLOR, new DyedItemColor(rgb));
        return dye;
    }

    CBTintBlockEntity place(Level level)
    {
        level.setBlock(POS, tint, Block.UPDATE_ALL);
        // The cast relies on the test block creating a CBTintBlockEntity when it is placed with
        // UPDATE_ALL.
        return (CBTintBlockEntity) level.getBlockEntity(POS);
    }

    InteractionResult use(ItemStack stack, double dy)
    {
        // Goes through the block state's useItemOn, so the test block's own useItemOn, and with it
        // tryDyeBlock, decides the result.
        return w.level.getBlockState(POS).useItemOn(stack, w.level, w.player, InteractionHand.MAIN_HAND, hit(POS, dy));
    }

    Optional<RecipeHolder<CraftingRecipe>> recipe(ItemStack... grid)
    {
        // The grid is one row that is as wide as the number of stacks passed in.
        return w.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(grid.length, 1, List.of(grid)), w.level);
    }

    @Test
    void pickerTakesRegionOrDataMapColourAndSneakUseClears()
    {
        place(w.level).setColor(1, 0x123456);
        BlockPos plain = new BlockPos(2, 64, 0);
        w.level.setBlock(plain, ColourTestMod.PLAIN.get().defaultBlockState(), Block.UPDATE_ALL);
        ItemStack picker = new ItemStack(MowLibItems.COLOR_PICKER.get());
        w.player.setItemInHand(InteractionHand.MAIN_HAND, picker);

        // A hit at 0.9 picks region 1, which was just set to 0x123456. The picker stores both that
        // colour and the block it came from.
        picker.getItem().useOn(new UseOnContext(w.player, InteractionHand.MAIN_HAND, hit(POS, 0.9)));
        assertEquals(new DyedItemColor(0x123456), picker.get(DataComponents.DYED_COLOR));
        assertEquals(ColourTestMod.TINT.get(), picker.get(MowLibDataComponents.PICKED_BLOCK.get()));
        assertEquals("Picked color #123456", w.message());

        // The plain block has neither regions nor a data-map colour yet, so the pick fails and the
        // picker keeps its earlier colour.
        picker.getItem().useOn(new UseOnContext(w.player, InteractionHand.MAIN_HAND, hit(plain, 0.5)));
        assertEquals("No color to pick here", w.message());
        assertEquals(new DyedItemColor(0x123456), picker.get(DataComponents.DYED_COLOR));

        // the data map entry, read from its JSON through the value's codec
        BuiltInRegistries.BLOCK.bindDataMap(CBDataMaps.BLOCK_COLORS, Map.of(ColourTestMod.PLAIN.getKey(),
                CBBlockColor.CODEC.parse(JsonParser.parseString("8355711")).getOrThrow()));
        // The JSON number 8355711 is 0x7F7F7F, so the picker's colour now comes from the plain
        // block's data-map entry.
        picker.getItem().useOn(new UseOnContext(w.player, InteractionHand.MAIN_HAND, hit(plain, 0.5)));
        assertEquals(new DyedItemColor(0x7F7F7F), picker.get(DataComponents.DYED_COLOR));
        assertEquals(ColourTestMod.PLAIN.get(), picker.get(MowLibDataComponents.PICKED_BLOCK.get()));

        // A sneaking use in the air removes both the colour and the picked block from the picker.
        w.player.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, picker.getItem().use(w.level, w.player, InteractionHand.MAIN_HAND));
        assertFalse(picker.has(DataComponents.DYED_COLOR) || picker.has(MowLibDataComponents.PICKED_BLOCK.get()));
        assertEquals("Color cleared", w.message());
    }

    @Test
    void pickedDyeRecipeMakesANamedCustomDyeAndLeavesThePicker()
    {
        ItemStack picker = new ItemStack(MowLibItems.COLOR_PICKER.get());
        // A picker with no picked colour matches no recipe. The recipe needs the colour and the
        // block components that are set next.
        assertTrue(recipe(picker).isEmpty());

        picker.set(DataComponents.DYED_COLOR, new DyedItemColor(0x123456));
        picker.set(MowLibDataComponents.PICKED_BLOCK.get(), ColourTestMod.TINT.get());
        CraftingInput grid = CraftingInput.of(1, 1, List.of(picker));
        CraftingRecipe found = recipe(picker).orElseThrow().value();
        // The dye is named after the block the colour came from plus " Dye", and the picker stays
        // in the grid as the remaining item.
        ItemStack dye = found.assemble(grid);
        assertTrue(dye.is(MowLibItems.CUSTOM_DYE.get()));
        assertEquals(new DyedItemColor(0x123456), dye.get(DataComponents.DYED_COLOR));
        assertEquals(ColourTestMod.TINT.get().getName().getString() + " Dye", dye.getHoverName().getString());
        assertTrue(found.getRemainingItems(grid).get(0).is(MowLibItems.COLOR_PICKER.get()));
    }

    @Test
    void paletteTakesDyesByClickRefusesDuplicatesAndNonDyesAndGivesTheSelectedBack()
    {
        // In the player's inventory menu, slot 9 is inventory slot 9, so clicks on menu slot 9 act
        // on this palette.
        w.player.getInventory().setItem(9, new ItemStack(MowLibItems.COLOR_PALETTE.get()));
        AbstractContainerMenu menu = w.player.containerMenu;
        menu.setCarried(new ItemStack(ColourTestMod.RED_DYE.get(), 2));
        // The first click takes one of the two red dyes. The second click is refused as a
        // duplicate, so one dye is left on the cursor.
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        assertEquals(1, menu.getCarried().getCount());
        menu.setCarried(custom(0x0000FF));
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        assertEquals(2, ColorPaletteItem.contents(w.player.getInventory().getItem(9)).size());
        w.assertRoundTrips(ColorPaletteContents.CODEC, ColorPaletteContents.STREAM_CODEC,
                w.player.getInventory().getItem(9).get(MowLibDataComponents.COLOR_PALETTE.get()));

        menu.setCarried(ItemStack.EMPTY);
        // A secondary click with an empty cursor hands back the selected dye, which is the red one
        // inserted first, leaving only the blue in the palette.
        menu.clicked(9, ClickAction.SECONDARY, w.player);
        assertTrue(menu.getCarried().is(ColourTestMod.RED_DYE.get()));
        assertEquals(1, ColorPaletteItem.contents(w.player.getInventory().getItem(9)).size());

        menu.setCarried(new ItemStack(Items.GLASS_BOTTLE));
        // A glass bottle is not a dye, so the palette takes nothing. Instead, the palette and the
        // bottle swap places and the palette ends up on the cursor with its one dye.
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        assertTrue(menu.getCarried().is(MowLibItems.COLOR_PALETTE.get()));
        assertEquals(1, ColorPaletteItem.contents(menu.getCarried()).size());
    }

    @Test
    void paletteHoldsAtMost64Dyes()
    {
        List<ItemStackTemplate> dyes = new ArrayList<>();
        // The loop adds the custom colours 1 up to MAX_DYES - 1, one fewer than MAX_DYES. The
        // first extra dye fills the palette and empties the cursor; the second is refused with the
        // insert-fail sound, so the palette holds 64.
        for (int rgb = 1; rgb < ColorPaletteContents.MAX_DYES; rgb++) dyes.add(ItemStackTemplate.fromNonEmptyStack(custom(rgb)));
        ItemStack palette = new ItemStack(MowLibItems.COLOR_PALETTE.get());
        ColorPaletteItem.setContents(palette, new ColorPaletteContents(dyes, 0));
        w.player.getInventory().setItem(9, palette);
        AbstractContainerMenu menu = w.player.containerMenu;

        menu.setCarried(custom(0xFF0000));
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        assertTrue(menu.getCarried().isEmpty());
        menu.setCarried(custom(0x00FF00));
        menu.clicked(9, ClickAction.PRIMARY, w.player);
        assertEquals(1, menu.getCarried().getCount());
        assertEquals(64, ColorPaletteItem.contents(palette).size());
        assertEquals(SoundEvents.BUNDLE_INSERT_FAIL, w.level.sounds.getLast().sound());
    }

    @Test
    void paletteSelectedByKeyAndPayloadPaintsWithItAndItsTooltipListsTheDyes()
    {
        ItemStack palette = new ItemStack(MowLibItems.COLOR_PALETTE.get());
        // Three dyes make three pages, so the page number wraps modulo 3.
        for (ItemStack dye : List.of(new ItemStack(ColourTestMod.RED_DYE.get()), custom(0x0000FF), custom(0x00FF00)))
            ColorPaletteItem.insert(palette, dye);
        ColorPaletteItem item = (ColorPaletteItem) palette.getItem();
        int page = item.getPage(palette);
        w.hold(InteractionHand.MAIN_HAND, palette);

        // Page-down moves forward one page. The payload then sets the page for the selected hotbar
        // slot back to its starting value.
        w.press(InputConstants.KEY_PAGEDOWN);
        assertEquals((page + 1) % 3, item.getPage(palette));
        ClientPacketDistributor.sendToServer(new SelectPagePayload(w.player.getInventory().getSelectedSlot(), page));
        assertEquals(page, item.getPage(palette));

        place(w.level);
        // A hit at 0.2 paints region 0 with the selected red, and the selected-dye tint returns
        // the same colour with alpha 0xFF.
        use(palette, 0.2);
        assertEquals(RED, ((CBTintBlockEntity) w.level.getBlockEntity(POS)).getColor(0));
        assertEquals(0xFF000000 | RED, new SelectedDyeTint(0).calculate(palette, w.clientLevel, null));

        // The tooltip lists the palette's dye items in the same order as its stored contents.
        assertEquals(ColorPaletteItem.contents(palette).dyes().stream().map(ItemStackTemplate::create).map(ItemStack::getItem).toList(),
                TestWorld.items(TestWorld.tooltip(palette, 100)));
    }

    @Test
    void dyesMixIntoTheAimedRegionAreSavedAndReachTheClientTint()
    {
        CBTintBlockEntity blockEntity = place(w.level);
        // Both dyes hit region 1 and mix there. The bottle returns TRY_WITH_EMPTY_HAND and the
        // picker returns PASS, and neither changes a colour, so region 0 stays UNDYED.
        assertEquals(InteractionResult.SUCCESS, use(new ItemStack(ColourTestMod.RED_DYE.get()), 0.9));
        assertEquals(SoundEvents.DYE_USE, w.level.sounds.getLast().sound());
        use(custom(0x0000FF), 0.9);
        assertEquals(InteractionResult.TRY_WITH_EMPTY_HAND, use(new ItemStack(Items.GLASS_BOTTLE), 0.9));
        assertEquals(InteractionResult.PASS, use(new ItemStack(MowLibItems.COLOR_PICKER.get()), 0.9));
        assertEquals(CBTintBlockEntity.UNDYED, blockEntity.getColor(0));
        assertEquals(RED_THEN_BLUE, blockEntity.getColor(1));

        // Copying the saved data into a fresh block entity keeps the colour of each region,
        // including region 0 being undyed.
        CBTintBlockEntity loaded = new CBTintBlockEntity(POS, tint);
        TestWorld.copySaved(blockEntity, loaded);
        assertEquals(RED_THEN_BLUE, loaded.getColor(1));
        assertEquals(CBTintBlockEntity.UNDYED, loaded.getColor(0));

        // The tint sources posted for the test block are indexed by region. Region 1 reports its
        // mix with full alpha, and the undyed region 0 reports opaque white.
        var sources = StandInLoader.posted(RegisterColorHandlersEvent.BlockTintSources.class).getAll().get(ColourTestMod.TINT.get());
        assertEquals(0xFF000000 | RED_THEN_BLUE, sources.get(1).colorInWorld(tint, w.clientLevel, POS));
        assertEquals(0xFFFFFFFF, sources.get(0).colorInWorld(tint, w.clientLevel, POS));
    }

    @Test
    void breakingCarriesRegionZeroToTheItemAndPlacingItGivesItBack()
    {
        CBTintBlockEntity blockEntity = place(w.level);
        blockEntity.setColor(0, 0x123456);
        blockEntity.setColor(1, 0x654321);
        // Breaking the block with drops carries only region 0's colour into the dropped item's
        // DYED_COLOR; region 1's colour is not kept.
        w.level.destroyBlock(POS, true, w.player);
        ItemStack drop = w.level.getAllEntities().stream().filter(ItemEntity.class::isInstance)
                .map(entity -> ((ItemEntity) entity).getItem()).findFirst().orElseThrow();
        assertEquals(new DyedItemColor(0x123456), drop.get(DataComponents.DYED_COLOR));

        w.player.setItemInHand(InteractionHand.MAIN_HAND, drop);
        drop.getItem().useOn(new UseOnContext(w.player, InteractionHand.MAIN_HAND, hit(POS, 0.5)));
        CBTintBlockEntity placed = (CBTintBlockEntity) w.level.getBlockEntity(POS);
        // Placing the dropped item gives region 0 back on both the server and the client, while
        // region 1 comes back UNDYED.
        assertEquals(0x123456, placed.getColor(0));
        assertEquals(0x123456, ((CBTintBlockEntity) w.clientLevel.getBlockEntity(POS)).getColor(0));
        assertEquals(CBTintBlockEntity.UNDYED, placed.getColor(1));
    }

    @Test
    void colorableDyeRecipeRecoloursOnlyTaggedItems()
    {
        ItemStack target = new ItemStack(ColourTestMod.TINT_ITEM.get(), 4);
        ItemStack[] grid = {target, new ItemStack(ColourTestMod.RED_DYE.get()), custom(0x0000FF)};
        // Four tagged items go in but the result is a single item, dyed with the red-then-blue mix
        // of the two dyes in the grid.
        ItemStack result = recipe(grid).orElseThrow().value().assemble(CraftingInput.of(3, 1, List.of(grid)));
        assertTrue(result.is(ColourTestMod.TINT_ITEM.get()));
        assertEquals(1, result.getCount());
        assertEquals(new DyedItemColor(RED_THEN_BLUE), result.get(DataComponents.DYED_COLOR));

        assertTrue(recipe(new ItemStack(Items.GLASS_BOTTLE), new ItemStack(ColourTestMod.RED_DYE.get())).isEmpty());
    }
}

/*
 * Registers test content that exercises the library's client-side features: three gems grouped
 * under a picker base item, a paged pouch, a colourable block with three regions, a display shelf
 * with its own block entity and renderer, and a fluid. The four deferred registers only add their
 * entries once the constructor attaches them to the mod bus. Holders are resolved lazily, so the
 * shelf type and the picker predicate read other holders only when they are run. The shelf
 * renderer copies the shelf's face item and ghost items into a render state during extraction, and
 * then draws only from that state when it submits.
 */
package com.ixlevio.mowlib.client;

import com.ixlevio.mowlib.display.IMobDisplayHolder;
import com.ixlevio.mowlib.display.MobDisplay;
import com.ixlevio.mowlib.ghost.GhostItem;
import com.ixlevio.mowlib.items.PickerBaseItem;
import com.ixlevio.mowlib.paging.IPagedStorageItem;
import com.ixlevio.mowlib.paging.PagedStorageInteractions;
import com.ixlevio.mowlib.picker.ItemPicker;
import com.ixlevio.mowlib.picker.PickerGroup;
import com.ixlevio.mowlib.tint.IColorableBlock;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.item.ItemResource;

/** The library's caller: picker gems, a paged pouch, a 3-region colourable block, a display shelf, a fluid. */
@Mod("clienttest")
public class ClientTestMod
{
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "clienttest");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("clienttest");
    static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "clienttest");
    static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "clienttest");
    static final DeferredItem<Item> BASE = ITEMS.registerItem("gem_base", PickerBaseItem::new);
    /**
     * Makes three plain items, gem_a, gem_b and gem_c, each kept as its own deferred holder in
     * list order.
     */
    static final List<DeferredItem<Item>> GEMS = List.of("a", "b", "c").stream().map(n -> ITEMS.registerItem("gem_" + n, Item::new)).toList();
    static final DeferredItem<Pouch> POUCH = ITEMS.registerItem("pouch", Pouch::new);
    static final DeferredHolder<Block, TintBlock> TINT = BLOCKS.register("tint", () -> new TintBlock(BlockBehaviour.Properties.of()));
    static final DeferredHolder<Block, ShelfBlock> SHELF = BLOCKS.register("shelf", () -> new ShelfBlock(BlockBehaviour.Properties.of()));
    /**
     * The supplier calls SHELF.get(), so the block entity type can only be built once the block
     * registry has been filled, not when this class loads.
     */
    static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Shelf>> SHELF_TYPE =
            TYPES.register("shelf", () -> new BlockEntityType<>(Shelf::new, Set.of(SHELF.get())));
    static final DeferredHolder<Fluid, Slime> SLIME = FLUIDS.register("slime", Slime::new);
    /**
     * The group is registered while the class initialises, but its predicate calls gem.get() only
     * when it is tested; it matches an item only if it is the same instance as one of the three
     * registered gems.
     */
    static final PickerGroup GROUP = ItemPicker.register(new PickerGroup(Identifier.fromNamespaceAndPath("clienttest", "gems"), BASE,
            item -> GEMS.stream().anyMatch(gem -> gem.get() == item), true, false));

    /**
     * Each register has to be attached here. A register that is left out never adds its entries,
     * and any get() on its holders then fails.
     */
    public ClientTestMod(IEventBus modBus)
    {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        TYPES.register(modBus);
        FLUIDS.register(modBus);
    }

    /**
     * Gives each page 64 slots, starts the pouch with two pages and accepts every item resource;
     * the tooltip image comes from the library's paged-storage helper.
     */
    static class Pouch extends Item implements IPagedStorageItem
    {
        Pouch(Properties properties) { super(properties); }

        public int pageCapacity(ItemStack self) { return 64; }

        public int defaultPages(ItemStack self) { return 2; }

        public boolean accepts(ItemStack self, ItemResource resource) { return true; }

        @Override
        public Optional<TooltipComponent> getTooltipImage(ItemStack stack) { return PagedStorageInteractions.tooltipImage(this, stack); }
    }

    /**
     * Overrides only the region count, so choosing a region from a hit and picking the default
     * colours fall to the interface's own defaults.
     */
    static class TintBlock extends Block implements IColorableBlock
    {
        TintBlock(Properties properties) { super(properties); }

        @Override
        public int getTintRegionCount() { return 3; }
    }

    /**
     * Creates a new Shelf block entity for every placed shelf block.
     */
    static class ShelfBlock extends Block implements EntityBlock
    {
        ShelfBlock(Properties properties) { super(properties); }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Shelf(pos, state); }
    }

    /**
     * display starts as null and is never set here, so getMobDisplay returns null until something
     * assigns it. ghosts starts as an empty immutable list and face as the empty stack.
     */
    static class Shelf extends BlockEntity implements IMobDisplayHolder
    {
        MobDisplay display;
        List<GhostItem> ghosts = List.of();
        ItemStack face = ItemStack.EMPTY;

        Shelf(BlockPos pos, BlockState state) { super(SHELF_TYPE.get(), pos, state); }

        @Override
        public MobDisplay getMobDisplay() { return display; }
    }

    /** The caller's item renderer: a face item, then ghosts around an up-facing block. */
    static class ShelfRenderer extends CBItemRenderer<Shelf, ShelfRenderer.State>
    {
        /**
         * Built once for each renderer, using the client's font from the running Minecraft
         * instance.
         */
        final GhostItemRenderer ghosts;

        ShelfRenderer(BlockEntityRendererProvider.Context context)
        {
            super(context);
            ghosts = new GhostItemRenderer(context.itemModelResolver(), Minecraft.getInstance().font);
        }

        /**
         * The face state and the ghost container are final, so each extraction overwrites them in
         * place rather than replacing them.
         */
        static class State extends BlockEntityRenderState
        {
            final ItemStackRenderState face = new ItemStackRenderState();
            final GhostItemRenderer.Ghosts ghosts = new GhostItemRenderer.Ghosts();
        }

        @Override
        public State createRenderState() { return new State(); }

        @Override
        public void extractRenderState(Shelf shelf, State state, float partialTick, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumbling)
        {
            // The super call fills the base state first, including the lightCoords that submit
            // later passes to the face renderer.
            super.extractRenderState(shelf, state, partialTick, cameraPos, crumbling);
            resolve(state.face, shelf.face, ItemDisplayContext.FIXED, shelf.getLevel(), 0);
            // The ghosts are extracted against the shelf's own level and position, so the ghost
            // renderer can place them relative to this block.
            ghosts.extract(state.ghosts, shelf.ghosts, shelf.getLevel(), shelf.getBlockPos(), 0);
        }

        @Override
        public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera)
        {
            // Draws the face item on the north side, then the ghosts around the block's up face,
            // both from the state captured during extraction.
            FaceItemRenderer.submit(pose, collector, state.face, Direction.NORTH, 0, 0, 8, 1, state.lightCoords);
            ghosts.submit(state.ghosts, Direction.UP, 0, pose, collector, camera);
        }
    }

    /**
     * Returns air for both its bucket and its legacy block, so this fluid has no bucket item and
     * no placed block form.
     */
    static class Slime extends Fluid
    {
        /**
         * Every Slime instance creates its own FluidType, which getFluidType returns.
         */
        final FluidType type = new FluidType();

        public Item getBucket() { return Items.AIR; }

        protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }

        public FluidType getFluidType() { return type; }
    }
}

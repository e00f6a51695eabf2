/*
 * Registers a test mod with a paged bag item, a paged lectern block and its entity, a compacting
 * item and plain materials. It also registers a grid crafting recipe type that the chain lookups
 * draw on. Each class hands its work to the library: the bag's click and tooltip overrides go to
 * PagedStorageInteractions, the compactor to Compacting, and the lectern to a PagedStorage it owns
 * and to PageArrows. The lectern entity saves through that storage and also copies it to and from
 * PAGED_CONTENTS, so the contents travel with its item. The constructor attaches all four deferred
 * registers to the mod bus and gives the compactor an item handler capability.
 */
package com.ixlevio.mowlib.paging;

import static com.ixlevio.mowlib.registry.MowLibDataComponents.PAGED_CONTENTS;

import com.ixlevio.mowlib.block.HorizontalFacing;
import com.ixlevio.mowlib.blockentity.CBSyncedBlockEntity;
import com.ixlevio.mowlib.compacting.*;
import com.mojang.serialization.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.*;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.*;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.registries.*;
import net.neoforged.neoforge.transfer.item.ItemResource;

/** The library's caller: a paged bag, a paged lectern, a compactor, materials and grid recipes. */
@Mod("pagingtest")
public class PagingTestMod
{
    /**
     * All four registers share the pagingtest namespace, which the tests' recipe ids and
     * translation keys use.
     */
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "pagingtest");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("pagingtest");
    static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "pagingtest");
    static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "pagingtest");

    static final DeferredHolder<Block, Lectern> LECTERN = BLOCKS.register("lectern", Lectern::new);
    /**
     * The block entity type accepts only the lectern block.
     */
    static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LecternEntity>> LECTERN_TYPE =
            TYPES.register("lectern", () -> new BlockEntityType<>(LecternEntity::new, Set.of(LECTERN.get())));
    static final DeferredItem<BlockItem> LECTERN_ITEM = ITEMS.registerItem("lectern", p -> new BlockItem(LECTERN.get(), p));
    static final DeferredItem<Bag> BAG = ITEMS.registerItem("bag", Bag::new);
    static final DeferredItem<Compactor> COMPACTOR = ITEMS.registerItem("compactor", Compactor::new);
    /**
     * These are plain materials. The tests use nugget, ingot and block as one chain and shard and
     * gem as another, while a and b serve grids added at run time.
     */
    static final DeferredItem<Item> NUGGET = item("nugget"), INGOT = item("ingot"), BLOCK = item("block"), SHARD = item("shard"),
            GEM = item("gem"), A = item("a"), B = item("b");

    /**
     * JSON reads the fields in, n, out and count by name. The network codec reuses the same map
     * codec with registry access.
     */
    static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<Grid>> GRID = SERIALIZERS.register("grid", () -> {
        Codec<Item> item = BuiltInRegistries.ITEM.byNameCodec();
        MapCodec<Grid> codec = RecordCodecBuilder.mapCodec(i -> i.group(item.fieldOf("in").forGetter(Grid::in),
                Codec.INT.fieldOf("n").forGetter(Grid::n), item.fieldOf("out").forGetter(Grid::out),
                Codec.INT.fieldOf("count").forGetter(Grid::count)).apply(i, Grid::new));
        return new RecipeSerializer<>(codec, ByteBufCodecs.fromCodecWithRegistries(codec.codec()));
    });

    public PagingTestMod(IEventBus bus)
    {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TYPES.register(bus);
        SERIALIZERS.register(bus);
        // Each capability lookup on a compactor stack gets a new CompactingItemHandler wrapping
        // the ItemAccess it was given.
        bus.addListener(RegisterCapabilitiesEvent.class, e -> e.registerItem(Capabilities.Item.ITEM,
                (stack, access) -> new CompactingItemHandler(access), COMPACTOR.get()));
    }

    static DeferredItem<Item> item(String name)
    {
        // Registers an item with default properties under the given name.
        return ITEMS.registerItem(name, Item::new);
    }

    /** n x n of {@code in} crafts {@code count} of {@code out}. */
    record Grid(Item in, int n, Item out, int count) implements CraftingRecipe
    {
        public boolean matches(CraftingInput input, Level level)
        {
            // Both sides of the used area must be n, and every cell in it must hold in. An empty
            // cell inside that area fails is().
            return input.width() == n && input.height() == n && input.items().stream().allMatch(s -> s.is(in));
        }

        /**
         * The input is ignored: the result is always a fresh stack of count out.
         */
        public ItemStack assemble(CraftingInput input) { return new ItemStack(out, count); }

        public RecipeSerializer<Grid> getSerializer() { return GRID.get(); }
    }

    /** Three pages of 100, the last one only taking in; takes anything but bags. */
    static class Bag extends Item implements IPagedStorageItem
    {
        /**
         * A bag never stacks, so each stack carries one PAGED_CONTENTS.
         */
        Bag(Properties p) { super(p.stacksTo(1)); }

        public int pageCapacity(ItemStack self) { return 100; }

        public int defaultPages(ItemStack self) { return 3; }

        /**
         * The bag refuses other bags, so bags cannot be nested.
         */
        public boolean accepts(ItemStack self, ItemResource resource) { return !(resource.getItem() instanceof Bag); }

        /**
         * Page 2, the third page, takes items in but nothing can be taken out of it.
         */
        public boolean allowsTakeOut(ItemStack self, int page) { return page != 2; }

        /**
         * Called when the bag is carried onto a slot; in the tests the bag then takes the slot's
         * stack.
         */
        public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player)
        {
            return PagedStorageInteractions.stackedOnOther(this, stack, slot, action, player);
        }

        /**
         * Called when a stack, or an empty hand, clicks on the bag's slot.
         */
        public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess carried)
        {
            return PagedStorageInteractions.otherStackedOnMe(this, stack, other, slot, action, player, carried);
        }

        public Optional<TooltipComponent> getTooltipImage(ItemStack stack) { return PagedStorageInteractions.tooltipImage(this, stack); }
    }

    /** Holds 10 top-tier units: a stack clicked on goes in, an empty right click takes the shown tier. */
    static class Compactor extends Item implements ICompactingItem
    {
        Compactor(Properties p) { super(p.stacksTo(1)); }

        /**
         * Capacity counts top-tier units, so with nuggets, ingots and blocks a value of 10 means
         * 360 nuggets' worth.
         */
        public int compactingCapacity(ItemStack stack) { return 10; }

        public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess carried)
        {
            var contents = ICompactingItem.contents(self);
            // A non-empty click inserts as much as fits under allowsChain and shrinks the carried
            // stack by the amount taken. It returns true even when nothing went in, so the game's
            // own swap or merge is skipped.
            if (!other.isEmpty()) {
                var in = Compacting.insert(contents, ItemResource.of(other), other.getCount(), compactingCapacity(self), c -> allowsChain(self, c));
                ICompactingItem.setContents(self, in.contents());
                other.shrink(in.count());
                return true;
            }
            // A left click with an empty hand returns false, so the game handles it normally.
            if (action != ClickAction.SECONDARY) return false;
            // Up to 64 come out of the shown tier as one stack, and the reduced pool is stored
            // before the stack is placed on the cursor.
            var out = Compacting.extract(contents, contents.page(), 64);
            ICompactingItem.setContents(self, out.contents());
            return carried.set(out.stack());
        }

        public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag)
        {
            // Writes one line per tier and then the capacity line, which the tests read.
            Compacting.tooltip(ICompactingItem.contents(stack), compactingCapacity(stack), tooltip);
        }
    }

    /** A click on an arrow turns the page, elsewhere takes from it; an item goes in. */
    static class Lectern extends Block implements EntityBlock
    {
        Lectern() { super(BlockBehaviour.Properties.of()); }

        /**
         * The facing is the only state property, and the tests set it when placing the block.
         */
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(HorizontalFacing.FACING); }

        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new LecternEntity(pos, state); }

        protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
        {
            // The lectern inserts into the open page and shrinks the held stack by what was taken.
            // The use succeeds even when nothing went in.
            stack.shrink(((LecternEntity) level.getBlockEntity(pos)).storage.insertIntoOpenPage(stack));
            return InteractionResult.SUCCESS;
        }

        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
        {
            LecternEntity lectern = (LecternEntity) level.getBlockEntity(pos);
            // The arrow depends on where the hit lands relative to the facing: -1 turns back, 1
            // turns forward, and 0 means no arrow.
            int arrow = PageArrows.BOOK_CORNERS.arrowAt(state.getValue(HorizontalFacing.FACING), hit);
            if (arrow != 0) {
                lectern.turnPage(arrow);
                PageArrows.playTurnSound(level, pos);
            } else {
                // Outside the arrows, up to 64 come out of the open page into the player's
                // inventory.
                player.getInventory().add(lectern.storage.extractFromOpenPage(64));
            }
            return InteractionResult.SUCCESS;
        }
    }

    /** Four pages of 100, carried as PAGED_CONTENTS by its item. */
    static class LecternEntity extends CBSyncedBlockEntity implements IPageHolder
    {
        /**
         * The storage has 100 per page and four pages, accepts every resource, and is given an
         * empty callback.
         */
        final PagedStorage storage = new PagedStorage(this, 100, 4, r -> true, () -> {});

        LecternEntity(BlockPos pos, BlockState state) { super(LECTERN_TYPE.get(), pos, state); }

        /**
         * IPageHolder's page calls read and set the storage's open page, the same page that is
         * saved and copied to the item.
         */
        public int getPageCount() { return storage.getPageCount(); }

        public int getPage() { return storage.getPage(); }

        public void setPage(int page) { storage.setPage(page); }

        protected void saveAdditional(ValueOutput output) { storage.save(output); }

        protected void loadAdditional(ValueInput input) { storage.load(input); }

        protected void applyImplicitComponents(DataComponentGetter components)
        {
            // The pattern match skips a missing component, leaving the storage as it was
            // constructed.
            if (components.get(PAGED_CONTENTS.get()) instanceof PagedContents contents) storage.load(contents);
        }

        /**
         * Writes the current snapshot, open page included, so an item that carries it restores the
         * same contents when it places a lectern.
         */
        protected void collectImplicitComponents(DataComponentMap.Builder components) { components.set(PAGED_CONTENTS.get(), storage.toContents()); }
    }
}

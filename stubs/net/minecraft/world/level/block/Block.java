// Stand-in for Minecraft's Block (with NeoForge's IBlockExtension hooks): only what MowLib calls or overrides.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

/** A block type: its states and the hooks the game calls. */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    private final Holder.Reference<Block> builtInRegistryHolder = BuiltInRegistries.BLOCK.createIntrusiveHolder(this);
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private final BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        this.defaultBlockState = stateDefinition.any();
    }

    /** Declares the state properties (add them to the builder). */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    /** The state to place for a player's click; null places nothing. */
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    /** "block.namespace.path", from the registry id. */
    public String getDescriptionId() {
        return BuiltInRegistries.BLOCK.getResourceKey(this).map(key -> key.identifier().toLanguageKey("block"))
                .orElse("block.unregistered");
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    /** The registered BlockItem that places this block, else air. */
    @Override
    public Item asItem() {
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof BlockItem blockItem && blockItem.getBlock() == this) return item;
        }
        return Items.AIR;
    }

    /** A box in pixels (0 to 16 across the block). */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0D, minY / 16.0D, minZ / 16.0D, maxX / 16.0D, maxY / 16.0D, maxZ / 16.0D);
    }

    // Breaking

    /**
     * What the block drops: its item, when it has one, with its block entity's components (the stand-in has no loot
     * tables; this is the usual one, copy_components from the block entity).
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool) {
        ItemStack drop = new ItemStack(state.getBlock());
        if (blockEntity != null && !drop.isEmpty()) drop.applyComponents(blockEntity.collectComponents());
        return drop.isEmpty() ? List.of() : List.of(drop);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            getDrops(state, serverLevel, pos, blockEntity, entity, tool).forEach(drop -> popResource(level, pos, drop));
        }
    }

    /** Drops a stack as an item entity near the block's centre (server side only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        double x = pos.getX() + 0.5D + (level.getRandom().nextDouble() - 0.5D) * 0.5D;
        double y = pos.getY() + 0.5D + (level.getRandom().nextDouble() - 0.5D) * 0.5D - 0.125D;
        double z = pos.getZ() + 0.5D + (level.getRandom().nextDouble() - 0.5D) * 0.5D;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }

    /** Called after a player broke the block. */
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
    }

    /** NeoForge: a player breaks the block; the default replaces it with its fluid. False when it stays. */
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, ItemStack toolStack,
            boolean willHarvest, FluidState fluid) {
        return level.setBlock(pos, fluid.createLegacyBlock(), UPDATE_ALL);
    }

    /** NeoForge: the experience dropped when broken. */
    public int getExpDrop(BlockState state, LevelAccessor level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity breaker, ItemStack tool) {
        return 0;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.BLOCK.getResourceKey(this).map(ResourceKey::identifier).map(String::valueOf)
                .orElse(getClass().getSimpleName());
    }
}

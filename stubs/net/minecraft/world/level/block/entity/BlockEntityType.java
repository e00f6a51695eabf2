// Stand-in for Minecraft's BlockEntityType: only what MowLib calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** A kind of block entity: how to make one and the blocks that may have it. */
public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChiseledBookShelfBlockEntity> CHISELED_BOOKSHELF =
            register("chiseled_bookshelf", new BlockEntityType<>(ChiseledBookShelfBlockEntity::new, Set.of(Blocks.CHISELED_BOOKSHELF)));

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = Set.copyOf(validBlocks);
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntityType<T> type) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace(name), type);
    }

    /** A new block entity for the state, or null when its block may not have one of this type. */
    public @Nullable T create(BlockPos pos, BlockState state) {
        return isValid(state) ? factory.create(pos, state) : null;
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(this));
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}

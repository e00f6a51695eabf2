/*
 * Registers the mod's two block entity types through one deferred register, binding each to the
 * blocks that a predicate picks out of the block registry. The types are created only once
 * register has attached that register to the mod event bus, and the public suppliers hand them out
 * after that.
 */
package com.ixlevio.mowlib.registry;

import com.ixlevio.mowlib.storage.CBBulkStorageBlock;
import com.ixlevio.mowlib.storage.CBBulkStorageBlockEntity;
import com.ixlevio.mowlib.tint.CBTintBlockEntity;
import com.ixlevio.mowlib.tint.IColorableBlock;

import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MowLibBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "mowlib");

    /**
     * Valid blocks are those that implement IColorableBlock and whose usesTintBlockEntity returns
     * true, so a colorable block that returns false gets nothing from this type.
     */
    public static final Supplier<BlockEntityType<CBTintBlockEntity>> TINT_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("tint_block_entity",
                    () -> new BlockEntityType<>(CBTintBlockEntity::new,
                            blocksMatching(block -> block instanceof IColorableBlock c && c.usesTintBlockEntity())));

    /**
     * Matches by class, so every CBBulkStorageBlock instance is valid, subclasses included.
     */
    public static final Supplier<BlockEntityType<CBBulkStorageBlockEntity>> BULK_STORAGE =
            BLOCK_ENTITIES.register("bulk_storage",
                    () -> new BlockEntityType<>(CBBulkStorageBlockEntity::new,
                            blocksMatching(block -> block instanceof CBBulkStorageBlock)));

    // Collects every registered block that passes the test, for a block entity type's valid blocks.
    private static Set<Block> blocksMatching(Predicate<Block> test) {
        // The registry is read once, when the type's supplier runs, so the set is a snapshot that
        // leaves out blocks registered afterwards.
        return BuiltInRegistries.BLOCK.stream()
                .filter(test)
                .collect(Collectors.toUnmodifiableSet());
    }

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}

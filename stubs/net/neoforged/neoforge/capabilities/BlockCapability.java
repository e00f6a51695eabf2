// Stand-in for NeoForge's BlockCapability: only what MowLib calls.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A capability of blocks, answered by the providers registered per block entity type. */
public final class BlockCapability<T, C> {
    private final Identifier name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<?, C, T>> providers = new HashMap<>();

    private BlockCapability(Identifier name) {
        this.name = name;
    }

    /** A capability whose context is the side it is asked from (null: no side). */
    public static <T> BlockCapability<T, @Nullable Direction> createSided(Identifier name, Class<T> typeClass) {
        return new BlockCapability<>(name);
    }

    void register(BlockEntityType<?> type, ICapabilityProvider<?, C, T> provider) {
        this.providers.put(type, provider);
    }

    /** The capability at {@code pos}; a null state or block entity is read from the level. */
    @SuppressWarnings("unchecked")
    public @Nullable T getCapability(Level level, BlockPos pos, @Nullable BlockState state,
            @Nullable BlockEntity blockEntity, C context) {
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) return null;
        var provider = (ICapabilityProvider<BlockEntity, C, T>) this.providers.get(blockEntity.getType());
        return provider == null ? null : provider.getCapability(blockEntity, context);
    }

    @Override
    public String toString() {
        return "BlockCapability[" + this.name + "]";
    }
}

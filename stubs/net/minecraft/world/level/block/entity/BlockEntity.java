// Stand-in for Minecraft's BlockEntity (with NeoForge's IBlockEntityExtension hooks): only what MowLib calls or overrides.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jetbrains.annotations.Nullable;

/** Data kept at a block position; the level sets its level, loads it and removes it. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected @Nullable Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** The level changed the block's state (same block). */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Marks the data changed: comparators next to it re-read the block. */
    public void setChanged() {
        if (level != null && !blockState.isAir()) level.updateNeighbourForOutputSignal(worldPosition, blockState.getBlock());
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    /** NeoForge: the block entity was added to a level. */
    public void onLoad() {
    }

    /** The block is being removed from the level (server side): drop what must drop. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    // Saving

    protected void saveAdditional(ValueOutput output) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    /** The saved data (saveAdditional) as a tag, without id, position or components. */
    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(registries);
        saveAdditional(output);
        return output.buildResult();
    }

    public final void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }

    /** The data a client gets with the chunk or with an update (getUpdatePacket). */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** The packet that sends this block entity's update to clients; null sends none. */
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** NeoForge: a client receives the update tag (from getUpdateTag, sent by getUpdatePacket). */
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadWithComponents(TagValueInput.create(registries, tag));
    }

    // Components carried by the block's item

    protected void applyImplicitComponents(DataComponentGetter components) {
    }

    protected void collectImplicitComponents(DataComponentMap.Builder components) {
    }

    /** Takes the components of the item that placed the block. */
    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyImplicitComponents(stack);
    }

    /** The components the block's item gets when it is picked or dropped with its data. */
    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        collectImplicitComponents(builder);
        return builder.build();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + worldPosition + "]";
    }
}

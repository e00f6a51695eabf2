/*
 * A block entity that holds tint data and the bulk item handler, both sized from the block it
 * belongs to. Any change to the items marks the entity dirty and updates comparators. Tints and
 * items are both saved to disk, but the client update tag carries only the tints. When the entity
 * is removed, its contents are dropped into the world.
 */
package com.ixlevio.mowlib.storage;

import com.ixlevio.mowlib.registry.MowLibBlockEntities;
import com.ixlevio.mowlib.tint.CBTintData;
import com.ixlevio.mowlib.tint.ITintHolder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.NotNull;

public class CBBulkStorageBlockEntity extends BlockEntity implements ITintHolder {

    private final CBTintData tints;
    private final CBBulkItemHandler items;

    public CBBulkStorageBlockEntity(BlockPos pos, BlockState state) {
        super(MowLibBlockEntities.BULK_STORAGE.get(), pos, state);
        // The cast requires the state's block to be a CBBulkStorageBlock, and any other block
        // fails here.
        CBBulkStorageBlock block = (CBBulkStorageBlock) state.getBlock();
        this.tints = new CBTintData(this, block.getTintRegionCount());
        // The capacity, the filter and the change callback all come from the block, so every store
        // of one block type behaves alike.
        this.items = new CBBulkItemHandler(block.slots(), block.capacity(), block::accepts, this::onItemsChanged);
    }

    public CBBulkItemHandler getItems() {
        return items;
    }

    private void onItemsChanged() {
        // setChanged marks the entity for saving, and the neighbour update makes comparators read
        // getAnalogOutputSignal again.
        setChanged();
        // level can still be null when the contents change before the entity is in a world, such
        // as during loading.
        if (level != null) {
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    @Override
    public int getColor(int region) {
        return tints.getColor(region);
    }

    @Override
    public void setColor(int region, int color) {
        tints.setColor(region, color);
    }

    @Override
    public int getTint(int tintIndex) {
        return tints.getTint(tintIndex);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level == null) {
            return;
        }
        ItemStack stack;
        // Each call yields at most one ItemStack, so the loop keeps extracting and dropping until
        // an empty stack comes back.
        while (!(stack = StorageInteractions.extractStack(items, Integer.MAX_VALUE)).isEmpty()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Load reads tints and then items, matching the order they are written here.
        tints.save(output);
        items.serialize(output);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        tints.load(input);
        items.deserialize(input);
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only the tint data is sent, so clients never receive the stored items.
        return tints.updateTag();
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}

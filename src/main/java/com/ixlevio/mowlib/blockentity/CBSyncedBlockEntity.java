package com.ixlevio.mowlib.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block entity that sends its saved data to clients, and is listed by
 * {@link ClientLoadedBlockEntities} while it is loaded on a client.
 */
public class CBSyncedBlockEntity extends BlockEntity
{
    public CBSyncedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state)
    {
        super(type, pos, state);
    }

    /** The saved data, without position or type, is what a client receives. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries)
    {
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket()
    {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onLoad()
    {
        super.onLoad();
        ClientLoadedBlockEntities.loaded(this);
    }

    @Override
    public void setRemoved()
    {
        super.setRemoved();
        ClientLoadedBlockEntities.unloaded(this);
    }
}

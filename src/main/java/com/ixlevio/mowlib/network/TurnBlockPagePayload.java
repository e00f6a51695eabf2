package com.ixlevio.mowlib.network;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.paging.IPageHolder;
import com.ixlevio.mowlib.paging.PageArrows;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> server: the player clicked a page arrow on the {@link IPageHolder} block at {@code pos}.
 * The server re-validates like any block interaction (loaded, in range, mayInteract, and the block
 * entity must still implement {@link IPageHolder}), then applies {@link IPageHolder#turnPage}.
 *
 * @param direction Only its sign counts: {@code -1} back, {@code +1} forward, {@code 0} is ignored.
 */
public record TurnBlockPagePayload(BlockPos pos, int direction) implements CustomPacketPayload
{
    public static final Type<TurnBlockPagePayload> TYPE = new Type<>(MowLibReferences.id("turn_block_page"));
    public static final StreamCodec<ByteBuf, TurnBlockPagePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, TurnBlockPagePayload::pos,
            ByteBufCodecs.VAR_INT, TurnBlockPagePayload::direction,
            TurnBlockPagePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(TurnBlockPagePayload payload, IPayloadContext context)
    {
        Player player = context.player();
        Level level = player.level();
        BlockPos pos = payload.pos();
        // Any magnitude is clamped to one step, for example 5 -> 1 and -3 -> -1, so one packet
        // turns at most one page.
        int direction = Integer.signum(payload.direction());

        // Checked before any block lookup, so an unloaded position is never looked up.
        if(direction == 0 || !level.isLoaded(pos)) return;
        // Allows 1.0 block of leeway beyond the player's interaction range.
        if(!player.isWithinBlockInteractionRange(pos, 1.0) || !level.mayInteract(player, pos)) return;
        if(!(level.getBlockEntity(pos) instanceof IPageHolder holder)) return;

        holder.turnPage(direction);
        // Played whenever a holder was found, regardless of what turnPage did.
        PageArrows.playTurnSound(level, pos);
    }
}

/*
 * Carries reading questions and answers between client and server, and keeps the client's latest
 * answers in static fields. The client sends a BlockRequest or EntityRequest. The server handler
 * checks the level, ReadingSight.canRead, that the target is loaded or exists, and a 64-block
 * distance, then builds lines through IServerReadable or ReadingLabels and replies to that player
 * alone. On the client, the answer handlers overwrite the stored paper, label or entity fields. A
 * request that fails a check gets no reply, so the stored fields keep the previous answer.
 */
package com.ixlevio.mowlib.reading;

import com.ixlevio.mowlib.MowLibReferences;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * The reading network payloads: the client asks about a block or entity, the server
 * answers with lines, and the client keeps the last answers.
 */
public final class ReadingPayloads
{
    private ReadingPayloads() {}

    /** The cap for lines on the wire. */
    public static final int MAX_LINES = 16;
    /**
     * 64 blocks squared (4096), compared against squared distances so no square root is taken.
     */
    private static final double MAX_DISTANCE_SQR = 64.0 * 64.0;

    /** The last answer for the paper shown: from an {@link IServerReadable} block. */
    public static @Nullable BlockPos paperPos;
    /**
     * Empty until the first paper answer arrives; paperPos stays null until then.
     */
    public static List<Component> paperLines = List.of();

    /** The last labelled block. */
    public static @Nullable BlockPos labelPos;
    /**
     * -1 means no book slot, the same miss value bookshelfSlot returns.
     */
    public static int labelSlot = -1;
    public static List<Component> labelLines = List.of();

    /**
     * paper picks the IServerReadable path over the label path. slot is only used for labels but
     * is echoed back either way.
     */
    public record BlockRequest(BlockPos pos, int slot, boolean paper) implements CustomPacketPayload
    {
        public static final Type<BlockRequest> TYPE = new Type<>(MowLibReferences.id("reading_block_request"));
        /**
         * A plain ByteBuf is enough because no components are sent. The answers need
         * RegistryFriendlyByteBuf to serialize components.
         */
        public static final StreamCodec<ByteBuf, BlockRequest> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, BlockRequest::pos,
                ByteBufCodecs.VAR_INT, BlockRequest::slot,
                ByteBufCodecs.BOOL, BlockRequest::paper,
                BlockRequest::new);

        @Override
        public Type<? extends CustomPacketPayload> type()
        {
            return TYPE;
        }
    }

    /**
     * Repeats the request's pos, slot and paper, so the client can tell which fields the lines
     * belong to.
     */
    public record BlockAnswer(BlockPos pos, int slot, boolean paper, List<Component> lines) implements CustomPacketPayload
    {
        public static final Type<BlockAnswer> TYPE = new Type<>(MowLibReferences.id("reading_block"));
        /**
         * The list codec is bounded by MAX_LINES. Both server paths trim to that count before
         * replying.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, BlockAnswer> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, BlockAnswer::pos,
                ByteBufCodecs.VAR_INT, BlockAnswer::slot,
                ByteBufCodecs.BOOL, BlockAnswer::paper,
                ComponentSerialization.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_LINES)), BlockAnswer::lines,
                BlockAnswer::new);

        @Override
        public Type<? extends CustomPacketPayload> type()
        {
            return TYPE;
        }
    }

    // ---- server side: questions answered for the asker alone

    public static void handleBlockRequest(final BlockRequest request, final IPayloadContext context)
    {
        final Player player = context.player();
        // Requests from a non-server level, or from players who may not read, get no answer.
        if (!(player.level() instanceof final ServerLevel level) || !ReadingSight.canRead(player)) return;

        final BlockPos pos = request.pos();
        // The loaded check keeps a request from reaching into unloaded positions. Distance is
        // measured to the block centre.
        if (!level.isLoaded(pos) || player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > MAX_DISTANCE_SQR)
            return;

        List<Component> lines;
        if (request.paper())
        {
            // The block entity is asked before the block, the same order ReadingRegistry.read
            // uses. If neither implements IServerReadable, there is no reply.
            final IServerReadable readable = level.getBlockEntity(pos) instanceof IServerReadable be ? be
                    : level.getBlockState(pos).getBlock() instanceof IServerReadable block ? block : null;
            if (readable == null) return;

            lines = readable.readOnServer(level, pos, player);
            if (lines.size() > MAX_LINES) lines = lines.subList(0, MAX_LINES); // Trust ends on the wire.
        }
        else
            lines = ReadingLabels.describeBlock(level, pos, request.slot(), player);

        // reply answers the requesting player only.
        context.reply(new BlockAnswer(pos, request.slot(), request.paper(), lines));
    }

    public record EntityRequest(int id) implements CustomPacketPayload
    {
        public static final Type<EntityRequest> TYPE = new Type<>(MowLibReferences.id("reading_entity_request"));
        public static final StreamCodec<ByteBuf, EntityRequest> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(EntityRequest::new, EntityRequest::id);

        @Override
        public Type<? extends CustomPacketPayload> type()
        {
            return TYPE;
        }
    }

    public record EntityAnswer(int id, List<Component> lines) implements CustomPacketPayload
    {
        public static final Type<EntityAnswer> TYPE = new Type<>(MowLibReferences.id("reading_entity"));
        public static final StreamCodec<RegistryFriendlyByteBuf, EntityAnswer> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, EntityAnswer::id,
                ComponentSerialization.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_LINES)), EntityAnswer::lines,
                EntityAnswer::new);

        @Override
        public Type<? extends CustomPacketPayload> type()
        {
            return TYPE;
        }
    }

    public static void handleEntityRequest(final EntityRequest request, final IPayloadContext context)
    {
        final Player player = context.player();
        if (!(player.level() instanceof final ServerLevel level) || !ReadingSight.canRead(player)) return;

        final Entity entity = level.getEntity(request.id());
        // Unknown ids give null and get no reply. Distance here is measured to the entity's
        // position.
        if (entity == null || player.distanceToSqr(entity) > MAX_DISTANCE_SQR) return;

        context.reply(new EntityAnswer(request.id(), ReadingLabels.describeEntity(entity, player)));
    }

    /** The last labelled entity. */
    public static int entityId = -1;
    /**
     * -1 means no entity answer has been stored.
     */
    public static List<Component> entityLines = List.of();

    // ---- client side: the answers are stored for display

    public static void handleBlockAnswer(final BlockAnswer answer, final IPayloadContext context)
    {
        // Paper and label answers fill separate fields, so one kind never overwrites the other.
        if (answer.paper())
        {
            paperPos = answer.pos();
            paperLines = answer.lines();
        }
        else
        {
            labelPos = answer.pos();
            labelSlot = answer.slot();
            labelLines = answer.lines();
        }
    }

    public static void handleEntityAnswer(final EntityAnswer answer, final IPayloadContext context)
    {
        // Only one entity's lines are kept; each answer replaces the previous one.
        entityId = answer.id();
        entityLines = answer.lines();
    }
}

package com.ixlevio.mowlib.network;

import com.ixlevio.mowlib.MowLibReferences;
import com.ixlevio.mowlib.transport.TransportType;
import com.ixlevio.mowlib.transport.TransportTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.transfer.resource.Resource;

import org.jetbrains.annotations.Nullable;

/**
 * Server -> tracking clients, when resources moved from {@link #from} to {@link #to}. The receiving
 * client shows type specific particles for the move via {@link TransportType#addTransferParticles}.
 * <p>
 * The transport type is written as its registry {@link Identifier}, and the resource with the type's
 * own resource stream codec, if it has one.
 *
 * @param transportType The type of this move, which knows how to show it. Null on the client if the type is unknown.
 * @param from          Where the resource moved from.
 * @param to            Where the resource moved to.
 * @param resource      What moved, if anything was sent for it.
 */
public record TransferParticlesPayload(
        @Nullable TransportType<?> transportType,
        Vec3 from,
        Vec3 to,
        @Nullable Resource resource
) implements CustomPacketPayload
{
    public static final Type<TransferParticlesPayload> TYPE = new Type<>(MowLibReferences.id("transfer_particles"));

    /**
     * read() must mirror write() field for field: id, from, to, presence flag, then resource.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TransferParticlesPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> TransferParticlesPayload.write(buf, payload),
            buf -> TransferParticlesPayload.read(buf));

    @Override
    public Type<TransferParticlesPayload> type() { return TYPE; }

    /**
     * transportType must not be null here, because write() calls getId() on it.
     */
    public static void send(ServerLevel level, TransportType<?> transportType, Vec3 from, Vec3 to, @Nullable Resource resource)
    {
        ///Sent to the players tracking the chunk of the destination.
        PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.containing(BlockPos.containing(to)),
                new TransferParticlesPayload(transportType, from, to, resource));
    }

    private static void write(RegistryFriendlyByteBuf buf, TransferParticlesPayload payload)
    {
        // Written by id rather than by index, so both sides need the type registered, though not
        // in the same order.
        Identifier.STREAM_CODEC.encode(buf, payload.transportType().getId());
        Vec3.STREAM_CODEC.encode(buf, payload.from());
        Vec3.STREAM_CODEC.encode(buf, payload.to());
        writeResource(buf, payload.transportType(), payload.resource());
    }

    /**
     * Writes a presence flag, then the resource with the type's codec. The resource is cast unchecked to
     * the type's resource class; nothing is written for it if the type has no codec or there is no resource.
     */
    private static <R extends Resource> void writeResource(RegistryFriendlyByteBuf buf, TransportType<R> type, @Nullable Resource resource)
    {
        StreamCodec<RegistryFriendlyByteBuf, R> codec = type.getResourceStreamCodec();
        boolean hasResource = codec != null && resource != null;
        // The flag is always written, so the reader knows whether resource bytes follow.
        buf.writeBoolean(hasResource);
        // The cast is unchecked. A resource of the wrong class fails when the codec encodes it,
        // not here.
        if(hasResource) codec.encode(buf, (R)resource);
    }

    private static TransferParticlesPayload read(RegistryFriendlyByteBuf buf)
    {
        // Null for an id this client doesn't know; handle() then shows nothing.
        TransportType<?> transportType = TransportTypes.REGISTRY.getValue(Identifier.STREAM_CODEC.decode(buf));
        Vec3 from = Vec3.STREAM_CODEC.decode(buf), to = Vec3.STREAM_CODEC.decode(buf);
        Resource resource = null;
        if(buf.readBoolean())
        {
            if(transportType != null && transportType.getResourceStreamCodec() != null)
            {
                resource = transportType.getResourceStreamCodec().decode(buf);
            }
            else
            {
                ///Unknown type or no codec: the resource bytes can't be read, so skip the rest of the buffer.
                buf.skipBytes(buf.readableBytes());
            }
        }

        return new TransferParticlesPayload(transportType, from, to, resource);
    }

    public static void handle(TransferParticlesPayload payload, IPayloadContext context)
    {
        if(payload.transportType() == null) return;
        Level level = context.player().level();

        show(payload.transportType(), level, payload);
    }

    private static <R extends Resource> void show(TransportType<R> type, Level level, TransferParticlesPayload payload)
    {
        // The resource may be null when none was sent or the type has no codec.
        type.addTransferParticles(level, payload.from(), payload.to(), (R)payload.resource(), level.getRandom());
    }
}

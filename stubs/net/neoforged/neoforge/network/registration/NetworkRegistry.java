// Stand-in for NeoForge's NetworkRegistry: the stand-in's one connection between the client and the server.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.jetbrains.annotations.Nullable;

/**
 * Payload handlers by direction, and the link between the client's player and one server player. A payload
 * is written through its stream codec into a buffer, read back, and handed to the receiving side's handler at once;
 * a block update reaches the client's level at once too.
 */
public final class NetworkRegistry {
    private record Registration<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new HashMap<>();
    private static @Nullable ServerPlayer connected;

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Map<CustomPacketPayload.Type<?>, Registration<?>> map = toServer ? TO_SERVER : TO_CLIENT;
        if (map.putIfAbsent(type, new Registration<>(codec, handler)) != null)
            throw new IllegalStateException("Payload registered twice: " + type.id());
    }

    /** Links the client's {@code Minecraft.getInstance().player} to this server player. */
    public static void connect(ServerPlayer serverPlayer) {
        connected = serverPlayer;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (connected == null) throw new IllegalStateException("No client is connected");
        deliver(payload, connected, true);
    }

    /** Delivers to the client when this player is the connected one; any other player has no client. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player != connected) return;
        Player client = Minecraft.getInstance().player;
        if (client == null) throw new IllegalStateException("The client has no player");
        deliver(payload, client, false);
    }

    /**
     * A block change in the connected player's level, at once: the client's level of that dimension gets the same
     * state, and its block entity there loads the tag of the server block entity's update packet.
     */
    public static void sendBlockUpdated(ServerLevel level, BlockPos pos) {
        ClientLevel client = Minecraft.getInstance().level;
        if (connected == null || connected.level() != level || client == null || !client.dimension().equals(level.dimension())) return;
        client.setBlock(pos, level.getBlockState(pos), Block.UPDATE_ALL);
        BlockEntity received = client.getBlockEntity(pos);
        if (received != null && level.getBlockEntity(pos) instanceof BlockEntity sent
                && sent.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            received.handleUpdateTag(packet.getTag(), client.registryAccess());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, Player receiver, boolean toServer) {
        Registration<T> registration = (Registration<T>) (toServer ? TO_SERVER : TO_CLIENT).get(payload.type());
        if (registration == null)
            throw new IllegalStateException("No " + (toServer ? "server" : "client") + " handler for payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), connected.level().registryAccess());
        try {
            registration.codec().encode(buf, (T) payload);
            T received = registration.codec().decode(buf);
            if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left unread in payload " + payload.type().id());
            registration.handler().handle(received, new Context(receiver, toServer));
        } finally {
            buf.release();
        }
    }

    private record Context(Player player, boolean onServer) implements IPayloadContext {
        @Override
        public void reply(CustomPacketPayload payload) {
            if (onServer) sendToPlayer((ServerPlayer) player, payload);
            else sendToServer(payload);
        }
    }
}

// Stand-in for NeoForge's PayloadRegistrar: only what MowLib calls.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payload types, their codecs and handlers, per direction, with the NetworkRegistry. */
public class PayloadRegistrar {
    /**
     * Only kept for reading back; NeoForge's registrar also checks it against the other side's
     * version when a player connects, which nothing does here.
     */
    private final String version;
    private final List<CustomPacketPayload.Type<?>> registered = new ArrayList<>();

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    /** The payload types registered through this registrar, in order. */
    public List<CustomPacketPayload.Type<?>> registered() {
        return registered;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(false, type, codec, handler);
        registered.add(type);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(true, type, codec, handler);
        registered.add(type);
        return this;
    }
}

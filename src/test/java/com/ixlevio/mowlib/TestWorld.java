package com.ixlevio.mowlib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * The world a test plays in. The mod, and every test mod that plays the library's caller, boot once
 * through the stand-in loader; each world is a fresh server with its data packs loaded, an
 * overworld with one player, and the client's level and player, connected to it.
 */
public final class TestWorld
{
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final ClientLevel clientLevel;
    public final LocalPlayer clientPlayer;

    public TestWorld()
    {
        StandInLoader.boot();
        server = new MinecraftServer();
        server.loadDataPacks();
        level = new ServerLevel(server, Level.OVERWORLD);
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Tester");
        player = new ServerPlayer(level, profile);
        level.addFreshEntity(player);

        Minecraft minecraft = Minecraft.getInstance();
        clientLevel = new ClientLevel(Level.OVERWORLD, server.registryAccess());
        clientPlayer = new LocalPlayer(clientLevel, profile);
        minecraft.setScreen(null);
        minecraft.level = clientLevel;
        minecraft.player = clientPlayer;
        minecraft.hitResult = null;
        NetworkRegistry.connect(player);
    }

    /** A stored value reads back equal when saved to JSON through its codec, and when sent as bytes. */
    public <T> void assertRoundTrips(Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec, T value)
    {
        assertEquals(value, codec.parse(codec.encodeStart(value).getOrThrow()).getOrThrow());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        streamCodec.encode(buf, value);
        assertEquals(value, streamCodec.decode(buf));
    }
}

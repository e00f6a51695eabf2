package com.ixlevio.mowlib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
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

    /** The same stack in {@code hand} of the server's player, and a copy in the client's. */
    public ItemStack hold(InteractionHand hand, ItemStack stack)
    {
        player.setItemInHand(hand, stack);
        clientPlayer.setItemInHand(hand, stack.copy());
        return stack;
    }

    /** A key pressed with no screen open, then the client tick that handles it. */
    public void press(int key)
    {
        Minecraft.getInstance().keyPress(new KeyEvent(key, 0, 0));
        Minecraft.getInstance().tick();
    }

    /** The client looks at {@code face} of the block at {@code pos}. */
    public void aim(BlockPos pos, Direction face)
    {
        Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
    }

    /** The server player's last overlay message. */
    public String message()
    {
        return player.getOverlayMessage().getString();
    }

    /** Loads into {@code to} what {@code from} saves. */
    public static void copySaved(BlockEntity from, BlockEntity to)
    {
        var registries = from.getLevel().registryAccess();
        to.loadWithComponents(TagValueInput.create(registries, from.saveCustomOnly(registries)));
    }

    public static GuiGraphicsExtractor gui()
    {
        return new GuiGraphicsExtractor(427, 240);
    }

    public static List<String> texts(GuiGraphicsExtractor g)
    {
        return g.drawn(Text.class).stream().map(Text::text).toList();
    }

    public static List<Item> items(GuiGraphicsExtractor g)
    {
        return g.drawn(GuiGraphicsExtractor.Item.class).stream().map(drawn -> drawn.stack().getItem()).toList();
    }

    /** The stack's tooltip image drawn {@code width} wide. */
    public static GuiGraphicsExtractor tooltip(ItemStack stack, int width)
    {
        GuiGraphicsExtractor g = gui();
        StandInLoader.posted(RegisterClientTooltipComponentFactoriesEvent.class).create(stack.getItem().getTooltipImage(stack).orElseThrow())
                .extractImage(Minecraft.getInstance().font, 0, 0, width, 100, g);
        return g;
    }
}

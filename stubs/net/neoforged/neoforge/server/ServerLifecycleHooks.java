// Stand-in for NeoForge's ServerLifecycleHooks: only what MowLib calls.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import org.jetbrains.annotations.Nullable;

public final class ServerLifecycleHooks {
    private static @Nullable MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static @Nullable MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Called by a new MinecraftServer: it becomes the current server, and the game bus is told. */
    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent());
    }
}

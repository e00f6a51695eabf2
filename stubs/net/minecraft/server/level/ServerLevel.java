// Stand-in for Minecraft's ServerLevel: only what MowLib calls, plus what a run needs to make one.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** The server's copy of a level; it records the particles it sends to the clients. */
public class ServerLevel extends Level {
    /** Particles sent to the clients (sendParticles), as they were asked for. */
    public record SentParticles(ParticleOptions options, double x, double y, double z, int count, double xDist, double yDist,
            double zDist, double speed) {
    }

    private final MinecraftServer server;
    public final List<SentParticles> sentParticles = new ArrayList<>();

    /** Stand-in: a level of the server with the server's registries; the server keeps it by its dimension. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, server.registryAccess());
        this.server = server;
        server.addLevel(this);
    }

    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    /** Sends the block at the position, with its block entity's update packet, to the connected client. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        NetworkRegistry.sendBlockUpdated(this, pos);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    /**
     * Sends particles to the clients: {@code count} of them spread by the distances (with count 0, one moving along
     * the distances at {@code speed}). Returns how many players it was sent to.
     */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double xDist,
            double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(options, x, y, z, count, xDist, yDist, zDist, speed));
        return players().size();
    }
}

// Stand-in for Minecraft's ServerPlayer: only what MowLib calls, plus what a run needs to make one.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Player;

/** A player on the server; {@code level.addFreshEntity(player)} puts it in its level's player list. */
public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }
}

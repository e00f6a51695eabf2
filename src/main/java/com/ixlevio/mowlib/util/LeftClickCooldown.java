package com.ixlevio.mowlib.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A small cooldown gate for left-click actions, so a held click isn't an input every tick. The client
 * and server sides keep separate maps of the last honored press per player.
 */
public final class LeftClickCooldown {
	private LeftClickCooldown() {
	}

	/** Minimum game ticks between honored presses. */
	public static final int TICKS = 4;

	private static final Map<UUID, Long> CLIENT = new HashMap<>();
	private static final Map<UUID, Long> SERVER = new HashMap<>();

	/**
	 * Whether a left-click should act, given {@link #TICKS} keeps presses apart; records the press
	 * if so.
	 */
	public static boolean ready(Player player, Level level) {
		// Client and server keep separate maps because they can share this class in one process,
		// and each side's presses must not block the other's.
		Map<UUID, Long> last = level.isClientSide() ? CLIENT : SERVER;
		long now = level.getGameTime();
		Long prev = last.get(player.getUUID());
		// A previous time later than now is ignored and overwritten. With `TICKS` at 4, a press at
		// 10 blocks one at 13 but allows one at 14. Rejected presses are not recorded.
		if (prev != null && prev <= now && now - prev < TICKS)
			return false;
		last.put(player.getUUID(), now);
		return true;
	}
}

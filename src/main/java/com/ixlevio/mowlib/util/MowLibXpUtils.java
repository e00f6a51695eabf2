package com.ixlevio.mowlib.util;

import net.minecraft.world.entity.player.Player;

/**
 * Utility methods for working with player experience points, including conversions between
 * experience levels, total points, and direct manipulation of player experience values.
 */
public final class MowLibXpUtils {

	private MowLibXpUtils() {} // prevent instantiation

	/**
	 * Calculates the total experience points required to reach the specified level.
	 * Uses different coefficients for different level ranges.
	 *
	 * @param Level The target experience level
	 * @return Total experience points required, or 0 if level is non-positive
	 */
	public static int pointsForLevel(int Level) {

		// Non-positive levels need no points, so level 0 is the base that levelForPoints counts up
		// from.
		if (Level <= 0) {
			return 0;
		}

		long points;

		if (Level <= 16) {
			// The three formulas meet at the range edges: level 16 needs 352, level 17 needs 394,
			// level 31 needs 1507 and level 32 needs 1628.
			points = (long)Level * Level + 6L * Level;
		} else if (Level <= 31) {
			points = (long)(2.5 * Level * Level - 40.5 * Level + 360.0);
		} else {
			points = (long)(4.5 * Level * Level - 162.5 * Level + 2220.0);
		}

		// The sum is held as a long and clamped, so very high levels return Integer.MAX_VALUE
		// instead of wrapping to a negative int.
		return (int)Math.min(points, Integer.MAX_VALUE);
	}

	/**
	 * Calculates the experience level achieved with the specified total points.
	 * Iterates through levels until the point threshold is exceeded.
	 *
	 * @param points Total experience points
	 * @return The corresponding experience level
	 */
	public static int levelForPoints(int points) {

		int level = 0;
		// Finds the highest level whose threshold is at most points. Negative points give 0.
		while (pointsForLevel(level + 1) <= points)
			level++;
		return level;
	}

	/**
	 * Retrieves the total experience points accumulated by the player.
	 * Combines the points from completed levels with the progress toward the next level.
	 *
	 * @param player The player whose experience to retrieve
	 * @return Total experience points
	 */
	public static int getPlayerExperience(Player player) {
		// Progress is a fraction of the current level's span, so it is scaled by that span and
		// rounded to whole points.
		long points = pointsForLevel(player.experienceLevel) + Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
		return (int)Math.min(points, Integer.MAX_VALUE);
	}

	/**
	 * Sets the player's total experience to the specified value.
	 * Updates the experience level, progress and total experience points.
	 *
	 * @param player The player to set experience for
	 * @param expPoints The desired total experience points (clamped to minimum 0)
	 */
	public static void setPlayerExperience(Player player, int expPoints) {
		expPoints = Math.max(0, expPoints);
		int level = levelForPoints(expPoints);
		player.experienceLevel = level;
		// This runs after experienceLevel is set because getXpNeededForNextLevel depends on the
		// level.
		player.experienceProgress = (float)(expPoints - pointsForLevel(level)) / (float)player.getXpNeededForNextLevel();
		player.totalExperience = expPoints;
		player.giveExperienceLevels(0);
	}

	/**
	 * Removes a specified amount of experience points from the player.
	 * The actual amount removed will be clamped to the player's current total experience
	 * to prevent negative values.
	 *
	 * @param player The player to remove experience from
	 * @param points Desired amount of experience points to remove
	 * @return Actual amount of experience points removed (clamped to available points)
	 */
	public static int takePlayerExperience(Player player, int points) {
		int totalExp = getPlayerExperience(player);
		// The amount is clamped to the range 0 to total. Asking for -5 removes 0, and asking for
		// 100 with 40 available removes 40.
		int exp = Math.min(Math.max(0, points), totalExp);
		// When nothing is removed, the player's fields are left untouched.
		if(exp > 0)
			setPlayerExperience(player, totalExp - exp);
		return exp;
	}
}

package com.ixlevio.mowlib.util;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.TrailParticleOption;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * MowLib particle effects, added directly to the given level.
 */
public final class MowLibParticles {
	private MowLibParticles() {
	}

	/**
	 * A one-off burst of {@code count} trail particles starting around {@code from} and heading to
	 * {@code to}.
	 *
	 * @param rgb the trail color ({@code 0xRRGGBB}).
	 */
	public static void addTrailParticles(Level level, Vec3 from, Vec3 to, int rgb, int count, RandomSource rand) {
		// A count of zero or less emits nothing.
		for (int i = 0; i < count; i++) {
			Vec3 start = from.add(
					rand.nextGaussian() * 0.15D, // spread a touch more than addParticlesAlong's 0.08,
					rand.nextGaussian() * 0.15D, // so the burst has some visual body
					rand.nextGaussian() * 0.15D);
			// `nextInt(15)` is 0 to 14, so each trail lives 15 to 29 ticks.
			level.addParticle(new TrailParticleOption(to, rgb, 15 + rand.nextInt(15)),
					start.x, start.y, start.z, 0, 0, 0);
		}
	}

	/**
	 * Emits {@code count} {@code particle} puffs at random points along the line from {@code from} to
	 * {@code to}, drifting toward {@code to}, with a little random spread.
	 */
	public static void addParticlesAlong(Level level, ParticleOptions particle, Vec3 from, Vec3 to, int count, RandomSource rand) {
		// The drift speed is 0.1 blocks per tick along the line. When `from` equals `to`, the
		// normalized vector is zero and only the upward lift remains.
		Vec3 velocity = to.subtract(from).normalize().scale(0.1D);
		for (int i = 0; i < count; i++) {
			// `nextDouble` is in [0, 1), so puffs fall anywhere from `from` up to, but never
			// exactly at, `to`.
			Vec3 at = from.lerp(to, rand.nextDouble())
					.add(rand.nextGaussian() * 0.08D, rand.nextGaussian() * 0.08D, rand.nextGaussian() * 0.08D);
			// A little upward lift so the puff reads as moving, not clinging to the line.
			level.addParticle(particle, at.x, at.y, at.z, velocity.x, velocity.y + 0.05D, velocity.z);
		}
	}
}

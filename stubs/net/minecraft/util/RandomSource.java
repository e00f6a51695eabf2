// Stand-in for Minecraft's RandomSource: only what MowLib calls.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers; {@link #create(long)} gives a repeatable one. */
public interface RandomSource {
    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    static RandomSource create() {
        return wrap(new Random());
    }

    static RandomSource create(long seed) {
        return wrap(new Random(seed));
    }

    /**
     * Wraps java.util.Random, where Minecraft returns its own source classes; this interface also
     * lacks methods such as setSeed and fork.
     */
    private static RandomSource wrap(Random random) {
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public double nextGaussian() {
                return random.nextGaussian();
            }
        };
    }
}

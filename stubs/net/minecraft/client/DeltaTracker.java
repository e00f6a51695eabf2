// Stand-in for Minecraft's DeltaTracker: only what MowLib calls.
package net.minecraft.client;

/** How far the current frame is between two game ticks. A run passes a lambda. */
@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}

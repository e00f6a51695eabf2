// Stand-in for Minecraft's MouseButtonEvent: only what MowLib reads.
package net.minecraft.client.input;

/** A mouse button press at a GUI position. */
public record MouseButtonEvent(double x, double y, int button) {}

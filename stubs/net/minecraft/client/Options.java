// Stand-in for Minecraft's Options: only what MowLib reads.
package net.minecraft.client;

/** The client's options; a run sets them directly. */
public class Options {
    public boolean hideGui;
}

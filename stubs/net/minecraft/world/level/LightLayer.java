// Stand-in for Minecraft's LightLayer: only what the stand-in's renderer reads (added by CLIENT).
package net.minecraft.world.level;

/** The two kinds of light. */
public enum LightLayer {
    SKY,
    BLOCK
}

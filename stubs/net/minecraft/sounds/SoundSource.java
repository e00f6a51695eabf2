// Stand-in for Minecraft's SoundSource: only the categories MowLib names.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    PLAYERS,
    NEUTRAL
}

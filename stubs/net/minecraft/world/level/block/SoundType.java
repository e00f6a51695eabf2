// Stand-in for Minecraft's SoundType: only what MowLib calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** The sounds of a block's material. */
public class SoundType {
    /** The default of block properties. */
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, sound("block.stone.break"), sound("block.stone.hit"));

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent hitSound;

    /**
     * This stub takes only break and hit sounds; the game's SoundType also carries step, place and
     * fall sounds.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent hitSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.hitSound = hitSound;
    }

    private static SoundEvent sound(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }
}

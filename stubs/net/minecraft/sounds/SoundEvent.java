// Stand-in for Minecraft's SoundEvent: only what MowLib calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, named by its id. */
public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}

// Stand-in for Minecraft's Mirror: only what MowLib calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A flip of a structure: across the Z axis (LEFT_RIGHT) or across the X axis (FRONT_BACK). */
public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    /** The rotation that mirroring does to something facing {@code direction}. */
    public Rotation getRotation(Direction direction) {
        Direction.Axis axis = direction.getAxis();
        boolean flipped = this == LEFT_RIGHT && axis == Direction.Axis.Z || this == FRONT_BACK && axis == Direction.Axis.X;
        return flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}

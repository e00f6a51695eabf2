// Stand-in for Minecraft's Mth: only what MowLib calls.
package net.minecraft.util;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class Mth {
    public static final Vector3fc Y_AXIS = new Vector3f(0, 1, 0);

    private Mth() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** The twist of {@code rotation} about the unit {@code axis} (swing-twist decomposition), into {@code dest}. */
    public static Quaternionf rotationAroundAxis(Vector3fc axis, Quaternionfc rotation, Quaternionf dest) {
        float along = axis.dot(rotation.x(), rotation.y(), rotation.z());
        return dest.set(axis.x() * along, axis.y() * along, axis.z() * along, rotation.w()).normalize();
    }
}

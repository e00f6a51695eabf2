// Stand-in for Minecraft's Direction: only what MowLib calls.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;
import java.util.Locale;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/** The six faces of a block, in the host's order (DOWN, UP, NORTH, SOUTH, WEST, EAST). */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    /**
     * An id outside 0 to 5 throws ArrayIndexOutOfBoundsException in this stub, unlike Minecraft,
     * which wraps it into range; for 0 to 5 the one byte written here matches the one-byte VarInt
     * Minecraft writes.
     */
    public static final StreamCodec<ByteBuf, Direction> STREAM_CODEC = StreamCodec.of(
            (buf, d) -> buf.writeByte(d.ordinal()),
            buf -> values()[buf.readByte()]);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;

    Direction(int stepX, int stepY, int stepZ, Axis axis) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return axis;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    /** A quarter turn clockwise about Y, seen from above (horizontal directions only). */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public Vec3 getUnitVec3() {
        return new Vec3(stepX, stepY, stepZ);
    }

    /** The rotation that turns UP (0, 1, 0) into this direction. */
    public Quaternionf getRotation() {
        float half = (float) Math.PI / 2;
        return switch (this) {
            case DOWN -> new Quaternionf().rotationX((float) Math.PI);
            case UP -> new Quaternionf();
            case NORTH -> new Quaternionf().rotationXYZ(half, 0, (float) Math.PI);
            case SOUTH -> new Quaternionf().rotationX(half);
            case WEST -> new Quaternionf().rotationXYZ(half, 0, half);
            case EAST -> new Quaternionf().rotationXYZ(half, 0, -half);
        };
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public enum Axis {
        X, Y, Z;

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public boolean isVertical() {
            return this == Y;
        }
    }
}

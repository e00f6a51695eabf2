// Stand-in for Minecraft's BlockPos: only what MowLib calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.List;
import net.minecraft.network.codec.StreamCodec;

/** The integer position of a block; immutable, equal by value. */
public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    /** [x, y, z]. */
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().comapFlatMap(
            l -> l.size() == 3 ? DataResult.success(new BlockPos(l.get(0), l.get(1), l.get(2)))
                    : DataResult.error(() -> "A block position needs 3 numbers, got " + l),
            p -> List.of(p.getX(), p.getY(), p.getZ()));
    /**
     * Each coordinate is written as a separate int (12 bytes) in this stub, unlike Minecraft,
     * which packs the position into one long, so these bytes do not match the game's.
     */
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> buf.writeInt(p.getX()).writeInt(p.getY()).writeInt(p.getZ()),
            buf -> new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()));

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block containing the point. */
    public static BlockPos containing(Position pos) {
        return containing(pos.x(), pos.y(), pos.z());
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos min(BlockPos a, BlockPos b) {
        return new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
    }

    public static BlockPos max(BlockPos a, BlockPos b) {
        return new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    public BlockPos immutable() {
        return this;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    /** Squared distance from the block's centre to the point. */
    public double distToCenterSqr(Position pos) {
        double dx = getX() + 0.5 - pos.x();
        double dy = getY() + 0.5 - pos.y();
        double dz = getZ() + 0.5 - pos.z();
        return dx * dx + dy * dy + dz * dz;
    }
}

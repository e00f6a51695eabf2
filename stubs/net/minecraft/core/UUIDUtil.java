// Stand-in for Minecraft's UUIDUtil: only what MowLib calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /** Stand-in: the UUID's string form (the game writes four ints). */
    public static final Codec<UUID> CODEC = Codec.STRING.comapFlatMap(text -> {
        try {
            return DataResult.success(UUID.fromString(text));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + text + ": " + e.getMessage());
        }
    }, UUID::toString);
    /** The most significant long, then the least. */
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buf, id) -> {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
    }, buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }
}

// Stand-in for Minecraft's ByteBufCodecs: only what MowLib calls, reading and writing real netty bytes.
package net.minecraft.network.codec;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    /** 7 bits per byte, low bits first; the high bit says another byte follows. */
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, value) -> {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buf.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
    }, buf -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    });
    /** The byte length as a VAR_INT, then the UTF-8 bytes. */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, value) -> {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        int length = VAR_INT.decode(buf);
        String value = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.skipBytes(length);
        return value;
    });

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    /** The size as a VAR_INT, then the elements; more than maxSize elements fail either way. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buf, list) -> {
            if (list.size() > maxSize) throw new IllegalStateException(list.size() + " elements exceed max size " + maxSize);
            VAR_INT.encode(buf, list.size());
            for (V value : list) codec.encode(buf, value);
        }, buf -> {
            int size = VAR_INT.decode(buf);
            if (size > maxSize) throw new IllegalStateException(size + " elements exceed max size " + maxSize);
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) list.add(codec.decode(buf));
            return list;
        });
    }

    /** The entry's id, looked up in the buffer's registries. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> registryKey) {
        // The id is written as text here. Minecraft's registry codec writes the entry's numeric
        // registry id as a VarInt.
        return StreamCodec.of((buf, value) -> {
            Identifier id = registryOf(buf, registryKey).getKey(value);
            if (id == null) throw new IllegalStateException("Unregistered value in " + registryKey + ": " + value);
            Identifier.STREAM_CODEC.encode(buf, id);
        }, buf -> {
            Identifier id = Identifier.STREAM_CODEC.decode(buf);
            T value = registryOf(buf, registryKey).getValue(id);
            if (value == null) throw new IllegalStateException("Unknown id in " + registryKey + ": " + id);
            return value;
        });
    }

    private static <T> Registry<T> registryOf(RegistryFriendlyByteBuf buf, ResourceKey<? extends Registry<T>> registryKey) {
        return buf.registryAccess().<T>lookup(registryKey)
                .orElseThrow(() -> new IllegalStateException("Unknown registry " + registryKey));
    }

    /** The codec's JSON text as a STRING_UTF8; failing to encode or decode throws. */
    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        // The value travels as JSON text here. Minecraft's fromCodec writes it as NBT.
        return STRING_UTF8.map(text -> codec.parse(JsonParser.parseString(text)).getOrThrow(),
                value -> codec.encodeStart(value).getOrThrow().toString());
    }

    /** As fromCodec: the stand-in's codecs find registries through BuiltInRegistries. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        // The buffer's registries go unused here. Minecraft encodes through registry-aware ops
        // built from them.
        StreamCodec<ByteBuf, T> json = fromCodec(codec);
        return StreamCodec.of(json::encode, json::decode);
    }
}

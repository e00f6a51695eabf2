// Stand-in for Minecraft's StreamCodec: only what MowLib calls.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function6;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Minecraft's StreamCodec also offers dispatch, recursive, ofMember and more, and composites for
 * other field counts, starting at one.
 */
@SuppressWarnings("unchecked")
public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(buffer, value);
            }
        };
    }

    /** Writes nothing and reads the value; encoding any other value fails. */
    static <B, V> StreamCodec<B, V> unit(V expectedValue) {
        return of((buf, value) -> {
            if (!Objects.equals(value, expectedValue)) {
                throw new IllegalStateException("Can't encode '" + value + "', expected '" + expectedValue + "'");
            }
        }, buf -> expectedValue);
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return of((buf, value) -> encode(buf, from.apply(value)), buf -> to.apply(decode(buf)));
    }

    default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> operation) {
        return operation.apply(this);
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, BiFunction<T1, T2, C> factory) {
        return fields(List.of(codec1, codec2), List.of(getter1, getter2), a -> factory.apply((T1) a[0], (T2) a[1]));
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, StreamCodec<? super B, T3> codec3,
            Function<C, T3> getter3, Function3<T1, T2, T3, C> factory) {
        return fields(List.of(codec1, codec2, codec3), List.of(getter1, getter2, getter3),
                a -> factory.apply((T1) a[0], (T2) a[1], (T3) a[2]));
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, StreamCodec<? super B, T3> codec3,
            Function<C, T3> getter3, StreamCodec<? super B, T4> codec4, Function<C, T4> getter4,
            Function4<T1, T2, T3, T4, C> factory) {
        return fields(List.of(codec1, codec2, codec3, codec4), List.of(getter1, getter2, getter3, getter4),
                a -> factory.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
    }

    static <B, C, T1, T2, T3, T4, T5, T6> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1,
            Function<C, T1> getter1, StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            StreamCodec<? super B, T3> codec3, Function<C, T3> getter3, StreamCodec<? super B, T4> codec4,
            Function<C, T4> getter4, StreamCodec<? super B, T5> codec5, Function<C, T5> getter5,
            StreamCodec<? super B, T6> codec6, Function<C, T6> getter6, Function6<T1, T2, T3, T4, T5, T6, C> factory) {
        return fields(List.of(codec1, codec2, codec3, codec4, codec5, codec6),
                List.of(getter1, getter2, getter3, getter4, getter5, getter6),
                a -> factory.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]));
    }

    /** The fields in order, each through its codec; the factory gets the decoded values. */
    private static <B, C> StreamCodec<B, C> fields(List<StreamCodec<? super B, ?>> codecs, List<Function<C, ?>> getters,
            Function<Object[], C> factory) {
        return of((buf, value) -> {
            for (int i = 0; i < codecs.size(); i++) {
                ((StreamCodec<? super B, Object>) codecs.get(i)).encode(buf, getters.get(i).apply(value));
            }
        }, buf -> {
            Object[] values = new Object[codecs.size()];
            for (int i = 0; i < values.length; i++) values[i] = codecs.get(i).decode(buf);
            return factory.apply(values);
        });
    }

    @FunctionalInterface
    interface CodecOperation<B, S, T> {
        StreamCodec<B, T> apply(StreamCodec<B, S> codec);
    }
}

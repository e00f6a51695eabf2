// Stand-in for DataFixerUpper's RecordCodecBuilder: record codecs built from fields with getters.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Writes the fields of an O, and reads an F. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final BiFunction<O, JsonObject, DataResult<JsonObject>> encoder;
    private final Function<JsonObject, DataResult<F>> decoder;

    private RecordCodecBuilder(BiFunction<O, JsonObject, DataResult<JsonObject>> encoder,
            Function<JsonObject, DataResult<F>> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /** One field: MapCodec.forGetter. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>((o, out) -> codec.encode(getter.apply(o), out), codec::decode);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return MapCodec.of(record.encoder, record.decoder);
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static final class Mu<O> {
    }

    public static final class Instance<O> implements Applicative<Mu<O>> {
        @Override
        public <R> App<Mu<O>, R> apN(List<? extends App<Mu<O>, ?>> parts, Function<Object[], R> combine) {
            List<RecordCodecBuilder<O, ?>> fields = parts.stream().<RecordCodecBuilder<O, ?>>map(RecordCodecBuilder::unbox).toList();
            return new RecordCodecBuilder<O, R>((o, out) -> {
                DataResult<JsonObject> result = DataResult.success(out);
                for (RecordCodecBuilder<O, ?> field : fields) {
                    result = result.flatMap(obj -> field.encoder.apply(o, obj));
                }
                return result;
            }, in -> {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> value = fields.get(i).decoder.apply(in);
                    // Decoding stops at the first failing field and reports only its message; DFU
                    // decodes every field and joins the messages of all failing fields.
                    if (value.isError()) return DataResult.error(() -> value.error().orElseThrow());
                    values[i] = value.getOrThrow();
                }
                return DataResult.success(combine.apply(values));
            });
        }
    }
}

// Stand-in for DataFixerUpper's MapCodec: the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /** Stand-in: writes the value's fields into out. */
    public abstract DataResult<JsonObject> encode(A value, JsonObject out);

    /** Stand-in: reads the value from the object's fields (other fields are ignored). */
    public abstract DataResult<A> decode(JsonObject in);

    /** Stand-in factory: a map codec from its two directions. */
    public static <A> MapCodec<A> of(BiFunction<? super A, JsonObject, DataResult<JsonObject>> encoder,
            Function<JsonObject, DataResult<A>> decoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<JsonObject> encode(A value, JsonObject out) {
                return encoder.apply(value, out);
            }

            @Override
            public DataResult<A> decode(JsonObject in) {
                return decoder.apply(in);
            }
        };
    }

    /** Writes nothing and always reads value. */
    public static <A> MapCodec<A> unit(A value) {
        return of((v, out) -> DataResult.success(out), in -> DataResult.success(value));
    }

    public static <A> Codec<A> unitCodec(A value) {
        return unit(value).codec();
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((value, out) -> encode(from.apply(value), out), in -> decode(in).map(to));
    }

    /** The value as a JSON object of these fields. */
    public Codec<A> codec() {
        return Codec.of(value -> encode(value, new JsonObject()).map(JsonElement.class::cast),
                json -> json.isJsonObject() ? decode(json.getAsJsonObject())
                        : DataResult.error(() -> "Not a JSON object: " + json));
    }
}

// Stand-in for DataFixerUpper's Codec: only what MowLib calls, encoding to and decoding from Gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Stand-in: JSON replaces DynamicOps; {@link #encodeStart} and {@link #parse} are the entry points. */
public interface Codec<A> {
    DataResult<JsonElement> encodeStart(A value);

    DataResult<A> parse(JsonElement json);

    Codec<Boolean> BOOL = of(v -> DataResult.success(new JsonPrimitive(v)),
            json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()
                    ? DataResult.success(json.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + json));
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<String> STRING = of(v -> DataResult.success(new JsonPrimitive(v)),
            json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
                    ? DataResult.success(json.getAsString()) : DataResult.error(() -> "Not a string: " + json));

    /** Stand-in factory: a codec from its two directions. */
    static <A> Codec<A> of(Function<? super A, DataResult<JsonElement>> encoder, Function<JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(A value) {
                return encoder.apply(value);
            }

            @Override
            public DataResult<A> parse(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    /**
     * A JSON number is required here; DFU's JsonOps also reads a JSON boolean as a number (1 or
     * 0), where this stub gives an error.
     */
    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return of(v -> DataResult.success(new JsonPrimitive(v)),
                json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
                        ? DataResult.success(convert.apply(json.getAsNumber())) : DataResult.error(() -> "Not a number: " + json));
    }

    static Codec<Integer> intRange(int minInclusive, int maxInclusive) {
        Function<Integer, DataResult<Integer>> check = v -> v >= minInclusive && v <= maxInclusive ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + minInclusive + ":" + maxInclusive + "]");
        return of(v -> check.apply(v).flatMap(INT::encodeStart), json -> INT.parse(json).flatMap(check));
    }

    /** A JSON object keyed by the key codec's string form. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(map -> {
            JsonObject out = new JsonObject();
            for (Map.Entry<K, V> e : map.entrySet()) {
                DataResult<JsonElement> key = keyCodec.encodeStart(e.getKey());
                if (key.isError()) return key;
                if (!key.getOrThrow().isJsonPrimitive()) return DataResult.error(() -> "Map key is not a string: " + key.getOrThrow());
                DataResult<JsonElement> value = elementCodec.encodeStart(e.getValue());
                if (value.isError()) return value;
                out.add(key.getOrThrow().getAsString(), value.getOrThrow());
            }
            return DataResult.success(out);
        }, json -> {
            if (!json.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + json);
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                DataResult<K> key = keyCodec.parse(new JsonPrimitive(e.getKey()));
                DataResult<V> value = elementCodec.parse(e.getValue());
                // The first bad entry ends decoding with no partial map, while DFU's map codec
                // returns the entries that did decode along with the error.
                if (key.isError() || value.isError()) {
                    return DataResult.error(() -> "Map entry '" + e.getKey() + "': " + key.error().or(value::error).orElseThrow());
                }
                map.put(key.getOrThrow(), value.getOrThrow());
            }
            return DataResult.success(map);
        });
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray out = new JsonArray();
            for (A value : list) {
                DataResult<JsonElement> element = encodeStart(value);
                if (element.isError()) return element;
                out.add(element.getOrThrow());
            }
            return DataResult.success(out);
        }, json -> {
            if (!json.isJsonArray()) return DataResult.error(() -> "Not a JSON array: " + json);
            List<A> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                DataResult<A> value = parse(element);
                // The first element that fails ends decoding with only its message; DFU's list
                // codec goes on and returns the elements that did decode as a partial result with
                // the error.
                if (value.isError()) return DataResult.error(() -> value.error().orElseThrow());
                list.add(value.getOrThrow());
            }
            return DataResult.success(List.copyOf(list));
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encodeStart(from.apply(value)), json -> parse(json).map(to));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(value -> encodeStart(from.apply(value)), json -> parse(json).flatMap(to));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(value -> from.apply(value).flatMap(this::encodeStart), json -> parse(json).flatMap(to));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, out) -> encodeStart(value).map(json -> {
            out.add(name, json);
            return out;
        }), in -> in.has(name) ? parse(in.get(name)) : DataResult.error(() -> "No key " + name + " in " + in));
    }

    /** Absent reads as empty; a present value that does not decode is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return MapCodec.of((value, out) -> value.isPresent() ? field.encode(value.get(), out) : DataResult.success(out),
                in -> in.has(name) ? field.decode(in).map(Optional::of) : DataResult.success(Optional.empty()));
    }

    /** Absent reads as the default; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    /** The value's fields, with its type (encoded by this codec) under typeKey. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends MapCodec<? extends E>> codec) {
        MapCodec<A> key = fieldOf(typeKey);
        return of(value -> {
            A t = type.apply(value);
            @SuppressWarnings("unchecked")
            MapCodec<E> fields = (MapCodec<E>) codec.apply(t);
            return key.encode(t, new JsonObject()).flatMap(out -> fields.encode(value, out));
        }, json -> json.isJsonObject()
                ? key.decode(json.getAsJsonObject()).flatMap(t -> codec.apply(t).decode(json.getAsJsonObject()))
                : DataResult.error(() -> "Not a JSON object: " + json));
    }
}

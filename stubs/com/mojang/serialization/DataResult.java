// Stand-in for DataFixerUpper's DataResult: a decoded or encoded value, or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

/**
 * An error carries no partial value, unlike DFU, whose errors may hold one.
 */
public final class DataResult<R> {
    private final @Nullable R value;
    private final @Nullable String message;

    private DataResult(@Nullable R value, @Nullable String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * The supplier runs at once; DFU calls it only when the message is read.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message.get());
    }

    public Optional<R> result() {
        return message == null ? Optional.of(value) : Optional.empty();
    }

    /** The error message (stand-in: a String rather than DFU's DataResult.Error). */
    public Optional<String> error() {
        return Optional.ofNullable(message);
    }

    public boolean isError() {
        return message != null;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return message == null ? success(function.apply(value)) : new DataResult<>(null, message);
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> function) {
        return message == null ? (DataResult<T>) function.apply(value) : new DataResult<>(null, message);
    }

    public R getOrThrow() {
        if (message != null) throw new IllegalStateException(message);
        return value;
    }

    @Override
    public String toString() {
        return message == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message + "']";
    }
}

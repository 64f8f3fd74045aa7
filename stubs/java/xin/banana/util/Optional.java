/*
 * Stand-in for xin.banana.util.Optional, a small Optional library that no registry serves: only the
 * members this project calls (ofNullable, map, isPresent, get, orElse), with java.util.Optional's
 * meaning.
 */
package xin.banana.util;

import java.util.NoSuchElementException;

import rx.functions.Func1;

public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? (Optional<T>) EMPTY : new Optional<>(value);
    }

    public <R> Optional<R> map(Func1<? super T, ? extends R> mapper) {
        return value == null ? Optional.<R>ofNullable(null) : Optional.<R>ofNullable(mapper.call(value));
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}

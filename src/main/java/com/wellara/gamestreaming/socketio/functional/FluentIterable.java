/*
 * Chainable wrapper over an Iterable: map and filter wrap the lazy views from Iterables, and
 * toList materialises them. Nothing is computed until iteration, so each toList call runs the
 * mapping and predicates again over the source.
 */
package com.wellara.gamestreaming.socketio.functional;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

@SuppressWarnings("WeakerAccess")
public abstract class FluentIterable<T> implements Iterable<T> {

    /**
     * Arrays.asList views the array without copying, so later changes to the array show through.
     */
    public static <T> FluentIterable<T> fromArray(T[] array) {
        return fromIterable(Arrays.asList(array));
    }

    public static <T> FluentIterable<T> fromIterable(final Iterable<? extends T> iterable) {
        return new FluentIterable<T>() {
            @NonNull
            @Override
            public Iterator<T> iterator() {
                // Unchecked cast; elements are only read through the returned iterator.
                return (Iterator<T>) iterable.iterator();
            }
        };
    }

    public <R> FluentIterable<R> map(final Func1<T, R> func) {
        return fromIterable(Iterables.map(this, func));
    }

    public FluentIterable<T> filter(Func1<T, Boolean> predicate) {
        return fromIterable(Iterables.filter(this, predicate));
    }

    /**
     * Instances made by fromIterable are neither a List nor a Collection, so this copies into a
     * new ArrayList.
     */
    public List<T> toList() {
        return Iterables.toList(this);
    }

    @Override
    public String toString() {
        return "FluentIterable{"
                + '}';
    }

}

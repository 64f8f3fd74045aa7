/*
 * Lazy iteration helpers built on rx Func1: map and filter return Iterables whose iterators pull
 * one source element at a time through LazyIterator, and toList turns an Iterable into a List.
 * Each iterator() call takes a fresh source iterator, so a view can be iterated more than once and
 * runs its function again each time.
 */
package com.wellara.gamestreaming.socketio.functional;

import com.quavatro.ingkee.base.utils.lang.LazyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Iterables {

    // Used with filter to drop the nulls a mapping such as parseHost produces.
    public static <T> Func1<T, Boolean> notNullPredicate() {
        return (v) -> v != null;
    }

    // func runs once per element as the iterator advances, not when map is called.
    public static <T, R> Iterable<R> map(final Iterable<T> iterable, final Func1<T, R> func) {
        Assertions.check(iterable != null);
        Assertions.check(func != null);
        if (!assertionsOff && iterable == null) {
            throw new AssertionError();
        }
        if (!assertionsOff && func == null) {
            throw new AssertionError();
        }
        return new Iterable<R>() {
            @Override
            public Iterator<R> iterator() {
                final Iterator<T> iterator = iterable.iterator();
                return new LazyIterator<R>() {
                    @Override
                    protected R computeNext() {
                        // endOfData() marks the end once the source runs out.
                        if (iterator.hasNext()) {
                            return func.call(iterator.next());
                        } else {
                            return endOfData();
                        }
                    }
                };
            }
        };
    }

    // Yields the elements the predicate accepts, in source order. Example: [x, null, y] with
    // notNullPredicate yields x, then y.
    public static <T> Iterable<T> filter(final Iterable<? extends T> iterable, final Func1<T, Boolean> predicate) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                final Iterator<? extends T> iterator = iterable.iterator();
                return new LazyIterator<T>() {
                    @Override
                    protected T computeNext() {
                        // Loops so that a run of rejected elements is skipped within one
                        // computeNext call instead of ending the iteration early.
                        while (iterator.hasNext()) {
                            T next = iterator.next();
                            if (predicate.call(next)) {
                                return next;
                            }
                        }
                        return endOfData();
                    }
                };
            }
        };
    }

    // A List is returned as the same object, not copied, so changes made through either one are
    // shared. Other Collections are copied, and plain Iterables are drained into a new ArrayList.
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        if (iterable instanceof List) {
            return (List) iterable;
        } else if (iterable instanceof Collection) {
            Collection<? extends T> cal = (Collection<? extends T>) iterable;
            return new ArrayList<>(cal);
        } else {
            List<T> list = new ArrayList<>();
            for (T t : iterable) {
                list.add(t);
            }
            return list;
        }
    }

    private static final boolean assertionsOff = true;

    private static final Action1 EMPTY_ACTION = v -> {};

    private static final Action1<Throwable> ERROR_ACTION = Throwable::printStackTrace;

}

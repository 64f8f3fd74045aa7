/*
 * Computes each element only when hasNext asks for it and caches it until next hands it out. The
 * state flag separates "not asked yet", "element waiting" and "finished".
 */
package com.quavatro.ingkee.base.utils.lang;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator whose elements are computed one at a time by computeNext, which calls endOfData when
 * there are no more.
 */
public abstract class LazyIterator<T> implements Iterator<T> {

    private static final int NOT_READY = 0;
    private static final int READY = 1;
    private static final int DONE = 2;

    private int state = NOT_READY;
    private T next;

    protected abstract T computeNext();

    /**
     * Setting DONE makes hasNext discard the value. The null return lets computeNext end with
     * return endOfData().
     */
    protected final T endOfData() {
        state = DONE;
        return null;
    }

    @Override
    public boolean hasNext() {
        if (state == NOT_READY) {
            // A null returned without a call to endOfData counts as a real element.
            T value = computeNext();
            if (state != DONE) {
                next = value;
                state = READY;
            }
        }
        return state == READY;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Resetting the state makes the following hasNext compute a fresh element.
        state = NOT_READY;
        T value = next;
        next = null;
        return value;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}

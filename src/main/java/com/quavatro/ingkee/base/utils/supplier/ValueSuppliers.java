/*
 * Wrappers that change when, or under which lock, a delegate's get runs.
 */
package com.quavatro.ingkee.base.utils.supplier;

public class ValueSuppliers {

    /**
     * Computes the value on the first get and keeps it.
     */
    public static <T> ValueSupplier<T> memoize(final ValueSupplier<T> delegate) {
        return new ValueSupplier<T>() {
            private boolean computed;
            private T value;

            @Override
            public T get() {
                // Completion is marked by the computed flag, not by a null check, so a null result
                // is cached too and the delegate runs once.
                if (!computed) {
                    value = delegate.get();
                    computed = true;
                }
                return value;
            }
        };
    }

    public static <T> ValueSupplier<T> synchronizedSupplier(final ValueSupplier<T> delegate) {
        return new ValueSupplier<T>() {
            @Override
            public synchronized T get() {
                return delegate.get();
            }
        };
    }
}

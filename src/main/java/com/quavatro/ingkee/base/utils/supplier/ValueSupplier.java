/*
 * A Supplier that the value-supplier helpers take and return.
 */
package com.quavatro.ingkee.base.utils.supplier;

import com.quavatro.ingkee.base.utils.common.Supplier;

public interface ValueSupplier<T> extends Supplier<T> {
    @Override
    T get();
}

/*
 * Applies the function eagerly to each element, giving a new ArrayList of the same size and order;
 * a null list throws.
 */
package com.quavatro.ingkee.base.utils.collection;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class Lists {

    public static <F, T> List<T> transform(List<F> from, Func1<? super F, ? extends T> function) {
        List<T> result = new ArrayList<>(from.size());
        for (F item : from) {
            result.add(function.call(item));
        }
        return result;
    }
}

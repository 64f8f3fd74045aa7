/*
 * Declares a generic callback type, parameterised by T, with no methods.
 */
package com.quavatro.ingkee.ui.callback;

public interface ValueCallback2<T> {
}

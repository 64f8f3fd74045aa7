/*
 * Stand-in for the MP4 processor's observable (part of the co-op renderer, not rebuilt): it hands
 * each value to its observers.
 */
package com.quavatro.meelivevideo.mp4processor.core;

import java.util.ArrayList;
import java.util.List;

public class Observable<T> {
    private final List<IObserver<T>> mObservers = new ArrayList<IObserver<T>>();

    public void addObserver(IObserver<T> observer) {
        mObservers.add(observer);
    }

    public void notify(T t) {
        for (IObserver<T> o : mObservers) {
            o.onCall(t);
        }
    }
}

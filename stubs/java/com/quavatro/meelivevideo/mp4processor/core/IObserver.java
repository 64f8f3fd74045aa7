/*
 * Stand-in for the MP4 processor's observer type (part of the co-op renderer, not rebuilt).
 */
package com.quavatro.meelivevideo.mp4processor.core;

public interface IObserver<T> {
    void onCall(T t);
}

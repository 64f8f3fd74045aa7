/*
 * Stand-in for the MP4 processor's pass-through filter (see BaseFilter).
 */
package com.quavatro.meelivevideo.mp4processor.filter;

public class LazyFilter extends BaseFilter {
    public LazyFilter() {
    }
}

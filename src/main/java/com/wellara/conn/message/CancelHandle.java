/*
 * Handle returned for each send; EMPTY is the shared instance used when nothing waits for a reply.
 */
package com.wellara.conn.message;

/**
 * 可取消事件
 */
public abstract class CancelHandle {
    private volatile boolean cancelled = false;

    public static CancelHandle wrap(Runnable runnable) {
        return new CancelHandle() {

        };
    }

    static final CancelHandle EMPTY = new CancelHandle() {
    };
}

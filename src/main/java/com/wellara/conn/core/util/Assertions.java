/*
 * Static precondition checks plus small helpers for network state, channel liveness, sequence
 * numbers, charset conversion, time and future cancellation; the sequence counter is the only
 * shared state.
 */
package com.wellara.conn.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * 长链接库的检查与小工具.
 */
public final class Assertions {

    /**
     * Process-wide counter behind nextSeq; it is atomic, so concurrent callers each get a distinct
     * increment.
     */
    private static final AtomicInteger seq = new AtomicInteger(0);

    private Assertions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * checkTrue and check are aliases of checkState and throw IllegalStateException.
     */
    public static void checkTrue(boolean expression) {
        checkState(expression);
    }

    public static void check(boolean expression) {
        checkState(expression);
    }

    public static <T> void forEach(Iterable<T> iterable, Consumer<T> action) {
        for (T t : iterable) {
            action.accept(t);
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) ConnectionManager.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isActive(ChannelHandlerContext context) {
        // A null context counts as inactive.
        return context != null && context.channel().isActive();
    }

    /**
     * 每条上行消息一个序号, 0..65535 循环.
     */
    public static UInt16 nextSeq() {
        // The int wraps from 2147483647, which masks to 65535, to -2147483648, which masks to 0,
        // so the 16-bit cycle never skips a value.
        return UInt16.valueOf(seq.getAndIncrement());
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static String bytesToString(byte[] bytes) {
        // Both conversions use ProtocolMessage.CHARSET, so they round-trip text the same way
        // message bodies do.
        return new String(bytes, ProtocolMessage.CHARSET);
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(ProtocolMessage.CHARSET);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static void cancel(Future<?> future) {
        if (future != null && !future.isDone()) {
            // Cancels with interruption; null or finished futures are left alone.
            future.cancel(true);
        }
    }
}

/*
 * Immutable description of one upstream UA message plus its mutable callback, built through
 * Builder and sent by MessageSender. The retry and timeout fields decide whether MessageSender
 * makes a single attempt or takes the retry path.
 */
package com.wellara.conn.message;

import android.support.annotation.NonNull;

import com.wellara.conn.core.uint.UInt16;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * ua上行消息<p>
 * 通过{@link MessageSender#send(OutgoingMessage)}发送
 */
public class OutgoingMessage {
    @NonNull
    public final JSONObject body;
    @NonNull
    public final UInt16 appId;
    public final String id;
    public final int timeoutSeconds;
    public final boolean retryable;
    public final int maxRetry;
    public final int retryIntervalSeconds;

    /**
     * Volatile and non-final because the retry path replaces it with a wrapper that later runs on
     * the scheduler thread.
     */
    @NonNull
    public volatile SendCallback callback;

    OutgoingMessage(@NonNull UInt16 appId, @NonNull JSONObject body, @NonNull SendCallback callback, String id, int timeoutSeconds, boolean retryable, int maxRetry, int retryIntervalSeconds) {
        this.body = body;
        this.appId = appId;
        this.callback = callback;
        this.id = id;
        this.timeoutSeconds = timeoutSeconds;
        this.retryable = retryable;
        this.maxRetry = maxRetry;
        this.retryIntervalSeconds = retryIntervalSeconds;
    }

    public static Builder create(@NonNull UInt16 appId, @NonNull JSONObject body) {
        return new Builder(appId, body);
    }

    public static class Builder {
        /**
         * Shared by all builders, so ids are unique within the process: the first builder gets
         * "conn-msg-0", the next "conn-msg-1", and so on.
         */
        private static final AtomicInteger idCounter = new AtomicInteger(0);
        @NonNull
        private final JSONObject body;
        @NonNull
        private final UInt16 appId;
        /**
         * Defaults: a single attempt with a 3-second reply wait; if retryable were set, up to 3
         * retries 1 second apart.
         */
        private boolean retryable = false;
        private int maxRetry = 3;
        private int retryIntervalSeconds = 1;
        private int timeoutSeconds = 3;
        private String id = generateId();
        private SendCallback callback = SendCallback.EMPTY;

        // 自增的id
        private String generateId() {
            return "conn-msg-" + idCounter.getAndIncrement();
        }

        Builder(@NonNull UInt16 appId, @NonNull JSONObject body) {
            this.appId = appId;
            this.body = body;
        }

        public Builder setCallback(SendCallback callback) {
            this.callback = callback;
            return this;
        }

        public OutgoingMessage build() {
            return new OutgoingMessage(appId, body, callback, id, timeoutSeconds, retryable, maxRetry, retryIntervalSeconds);
        }
    }
}

/*
 * Sends OutgoingMessage bodies over the current UA connection and pairs replies to them by id.
 * Each attempt, in sendOnce, writes the body and then registers a temporary observer on
 * MessageDispatcher that fires the callback on the first reply with a matching id. A scheduled
 * timeout removes that observer and reports failure. Retryable messages swap in a callback that
 * schedules another sendOnce after each failure.
 */
package com.wellara.conn.message;

import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.MessageDispatcher;
import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.observer.MessageObserver;
import com.wellara.conn.core.observer.ObserverHelper;
import com.wellara.conn.core.util.Assertions;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.ua.UaConnection;
import com.wellara.conn.ua.UaConnectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 消息发送模块。封装消息的发送、接收、重试等
 */
public class MessageSender {
    /**
     * Keyed by message id. Sending a second message with the same id replaces the earlier handle.
     * An entry is removed when its reply arrives or its wait times out.
     */
    @GuardedBy("this")
    private final Map<String, CancelHandle> pendingCancels = new HashMap<>();
    private final MessageInterceptor idHandler;

    public MessageSender() {
        this(MessageIdHandler.INSTANCE);
    }

    public MessageSender(MessageInterceptor idHandler) {
        this.idHandler = idHandler;
    }

    /**
     * 发送消息
     */
    public void send(@NonNull final OutgoingMessage message) {
        CancelHandle cancelHandle;
        if (!message.retryable) {
            // 不重试
            cancelHandle = sendOnce(message);
        } else {
            // 重试
            cancelHandle = sendWithRetry(message);
        }
        // 记录取消的句柄
        synchronized (this) {
            pendingCancels.put(message.id, cancelHandle);
        }
    }

    private CancelHandle sendOnce(OutgoingMessage message) {
        // 获取链接
        UaConnection connection = UaConnectionManager.getConnection();
        // With no connection no attempt is made: the callback gets -1 at once and nothing is left
        // waiting. For a retryable message this callback is the retry wrapper, so this case is
        // retried too.
        if (connection == null) {
            message.callback.onFailure(-1, null);
            return CancelHandle.EMPTY;
        }
        // 设置id
        if (!TextUtils.isEmpty(message.id)) {
            // Written before sendRequest so the body that is sent carries the id; a null or empty
            // id leaves the body unchanged.
            idHandler.assignId(message, message.id);
        }

        // Set by whichever of write failure or timeout reports first, so an attempt fails only once.
        AtomicBoolean failureReported = new AtomicBoolean(false);
        connection.sendRequest(message.appId, message.body, new BaseConnection.WriteCallback() {
            @Override
            public void onFailure(int errorCode, @Nullable Throwable cause) {
                // A write failure reports -2 at most once per attempt; if the timeout has already
                // reported -3, this failure is dropped.
                if (failureReported.compareAndSet(false, true)) {
                    message.callback.onFailure(-2, cause);
                }
            }

            @Override
            public void onSuccess() {
                Logger.info("SendEx", "发送成功, msg: " + message.id);
            }
        });

        // 没有id则无法匹配回复
        if (TextUtils.isEmpty(message.id)) {
            // No observer or timeout is set up, so the callback can only ever hear of a write
            // failure (-2).
            Logger.info("SendEx", "send msg without Id, but with callback. callback.onSuccess never will call");
            return CancelHandle.EMPTY;
        }

        // 监听消息回复
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        AtomicReference<ScheduledFuture<?>> futureRef = new AtomicReference<>(null);
        MessageObserver observer = new MessageObserver() {
            @Override
            public void onMessage(JSONObject responseBody) {
                // Cancels the timeout first, so one that has not yet run is dropped. It then
                // reports success, unregisters this observer and forgets the handle, so later
                // replies with the same id reach no one.
                if (idHandler.matchesId(message, responseBody)) {
                    ScheduledFuture<?> future = futureRef.get();
                    if (future != null && !future.isDone()) {
                        future.cancel(true);
                    }
                    message.callback.onSuccess(responseBody);
                    dispatcher.removeMessageObserver(this);
                    forget(message);
                }
            }

            @Override
            public void update(Observable o, Object arg) {
                ObserverHelper.dispatchUpdate(this, o, arg);
            }
        };

        // A non-positive timeout schedules nothing, and the observer then stays until a matching
        // reply arrives. With timeoutSeconds 3, the observer is removed 3 seconds later and -3 is
        // reported unless -2 came first.
        if (message.timeoutSeconds > 0) {
            futureRef.set(ConnectionManager.getScheduler().schedule(() -> {
                // 等待消息超时, 取消监听
                dispatcher.removeMessageObserver(observer);
                forget(message);
                if (failureReported.compareAndSet(false, true)) {
                    message.callback.onFailure(-3, null);
                }
            }, message.timeoutSeconds, TimeUnit.SECONDS));
        }

        // The observer is registered only after futureRef is set, so a matching reply always finds
        // the timeout future to cancel.
        dispatcher.addMessageObserver(observer);

        return CancelHandle.wrap(() -> {
            dispatcher.removeMessageObserver(observer);
            ScheduledFuture<?> future = futureRef.get();
            if (future != null && !future.isDone()) {
                future.cancel(true);
            }
        });
    }

    private CancelHandle sendWithRetry(OutgoingMessage message) {
        // A retryable message needs a reply timeout, a positive interval and a positive retry
        // limit; the timeout is what turns a lost reply into a failure that triggers a retry.
        Assertions.checkState(message.timeoutSeconds > 0);
        Assertions.checkArgument(message.retryIntervalSeconds > 0);
        Assertions.checkArgument(message.maxRetry > 0);
        AtomicInteger count = new AtomicInteger(0);
        List<CancelHandle> pending = new ArrayList<>();

        SendCallback original = message.callback;
        // Replacing message.callback routes every failure that sendOnce reports, whether -1, -2 or
        // -3, through this wrapper; each failure is still forwarded to the original callback
        // first.
        message.callback = new SendCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                original.onSuccess(response);
            }

            @Override
            public void onFailure(int code, @Nullable Throwable cause) {
                original.onFailure(code, cause);
                // The counter allows maxRetry retries. With maxRetry 3 it reads 0, 1 and 2 on the
                // first three failures, each time scheduling sendOnce after retryIntervalSeconds.
                // It reads 3 on the fourth failure, which ends the chain after four attempts.
                if (count.getAndIncrement() < message.maxRetry) {
                    // need retry
                    ScheduledFuture<?> future = ConnectionManager.getScheduler().schedule(() -> {
                        CancelHandle handle = sendOnce(message);
                        addPending(pending, handle);
                    }, message.retryIntervalSeconds, TimeUnit.SECONDS);
                    CancelHandle handle = CancelHandle.wrap(() -> {
                        if (!future.isDone()) {
                            future.cancel(true);
                        }
                    });
                    addPending(pending, handle);
                }
            }
        };
        CancelHandle cancelHandle = sendOnce(message);
        addPending(pending, cancelHandle);
        return new CancelHandle() {
        };
    }

    /**
     * A message that got its reply or timed out needs no cancel handle any more.
     */
    private synchronized void forget(OutgoingMessage message) {
        pendingCancels.remove(message.id);
    }

    private void addPending(List<CancelHandle> pending, CancelHandle cancelHandle) {
        synchronized (this) {
            pending.add(cancelHandle);
        }
    }
}

/*
 * Implements Tracker by filling a pooled TrackData from an object annotated with @TrackEvent. The
 * session id and visible-page flag come from SessionManager, and the event id and log type come
 * from the annotation. The log id, optional path and user id come from the suppliers. Then a
 * per-user sequence number is added, and a checksum is computed over the filled record. release
 * clears a record and returns it to TrackDataPool.
 */
package com.quavatro.inke.base.track;

import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.common.Supplier;

import rx.functions.Func1;

/**
 * Builds real data that can be sent to server.
 *
 */
public class TrackBuilder implements Tracker {

  private final Supplier<String> sessionSupplier;
  private final Supplier<Integer> userIdSupplier;
  private final Supplier<String> logIdSupplier;
  private final Func1<TrackData, String> checksumFunction;
  /**
   * Static, so the sequence is shared by all builders; both fields are read and written only in
   * the synchronized nextSeq.
   */
  private static int lastUserId;
  private static int lastSeq;

  public TrackBuilder(@NonNull Supplier<String> sessionSupplier,
      @NonNull Supplier<Integer> userIdSupplier, @NonNull Supplier<String> logIdSupplier,
      @NonNull Func1<TrackData, String> checksumFunction) {
    this.sessionSupplier = sessionSupplier;
    this.userIdSupplier = userIdSupplier;
    this.logIdSupplier = logIdSupplier;
    this.checksumFunction = checksumFunction;
  }

  /**
   * Builds real data that can be sent to server.
   *
   * @param info 业务数据对象，需要有{@link TrackEvent}注解
   */
  @Override
  @NonNull
  public TrackData createTrackData(@NonNull Object info) {
    // Only the object's own class is checked for the annotation.
    if (!info.getClass().isAnnotationPresent(TrackEvent.class)) {
      throw new IllegalArgumentException("对象没有标注@Track, 不能作为埋点发送");
    }

    TrackData data = TrackDataPool.obtain();
    data.info = info;
    data.session = SessionManager.getSessionId();
    data.when = String.valueOf(System.currentTimeMillis());
    data.mod = SessionManager.hasShowingPage() ? "1" : "0";

    TrackEvent event = TrackAnnotations.getAnnotation(info, TrackEvent.class);
    data.eventId = event.eventId();
    data.type = LogType.getName(event.logType());
    data.logId = logIdSupplier.get();

    // The path comes from sessionSupplier only when the event asks for it; otherwise it is empty.
    data.path = event.withPath() ? sessionSupplier.get() : "";

    Integer userId = userIdSupplier.get();
    data.userId = String.valueOf(userId).intern();
    data.seq = String.valueOf(nextSeq(userId));
    // The checksum is computed last so that it covers every field set above.
    data.chk = checksumFunction.call(data);
    return data;
  }

  /**
   * The record is cleared before it enters the pool, so the next obtain gets no leftover fields.
   */
  @Override public void release(TrackData data) {
    data.recycle();
    TrackDataPool.recycle(data);
  }

  /**
   * Example: calls for users 7, 7, 9, 7 give 1, 2, 1, 1. After Integer.MAX_VALUE, the increment
   * wraps to a negative value and the sequence restarts at 1.
   */
  private static synchronized int nextSeq(int userId) {
    int seq = lastSeq;
    if (userId == lastUserId) {
      seq++;
      if (seq <= 0) {
        seq = 1;
      }
    } else {
      seq = 1;
    }
    lastUserId = userId;
    lastSeq = seq;
    return seq;
  }
}

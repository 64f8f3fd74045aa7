/*
 * Collects TrackData in a bounded list and hands it to a TrackSender in batches. A batch goes out
 * on a repeating timer on a worker-thread handler, or at once for realtime-annotated events and
 * for any event within flushIntervalMillis of construction. flush drains the list and passes the
 * copy to the sender with two callbacks. On success, each item's info object goes to the shared
 * recycle listeners and the data goes back to the tracker. On failure, the batch is put back at
 * the front. pending is guarded by lock, and past maxPending the oldest entries are dropped.
 */
package com.quavatro.inke.base.track;

import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.common.Preconditions;
import com.quavatro.ingkee.base.utils.concurrent.handler.HandlerThreads;
import com.quavatro.ingkee.base.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 批量埋点处理器。 提供批量处理功能。 会在以下时机发送埋点： <ul> <li>定时发送：每隔一定时间</li> <li>实时埋点或创建后的一段时间内：立即发送</li> </ul>
 * 待定的埋点数量超过最大值时，丢弃最老的埋点。
 *
 * <b>只负责埋点的调度，不问具体的实现</b>
 *
 */
public class TrackBatcher {

  /**
   * 回收监听器，当对象即将回收前会调用
   */
  public interface RecycleListener {
    void onRecycle(@NonNull Object recycledEvent);
  }

  /**
   * Delay between timed flushes; each flush re-arms the timer with it.
   */
  private final long intervalMillis;
  private final TrackSender reporter;
  private final Tracker tracker;
  private final Object lock = new Object();
  /**
   * 待定的埋点
   */
  private final List<TrackData> pending = new ArrayList<>(200);
  /**
   * 创建时的时间戳
   */
  private final long lastActivityTime;
  /**
   * 定时发送任务
   */
  @SuppressWarnings("FieldCanBeLocal") private final Runnable flushTask = new Runnable() {
    @Override public void run() {
      Logger.debug("定时发送埋点，timeSpan: %s", intervalMillis);
      flush();
    }
  };
  /**
   * Static and read at every trim, so a change applies to all batchers on their next enqueue or
   * restore.
   */
  public volatile static int maxPending = 5000;
  /**
   * Sets only the window after construction in which every event flushes at once; the timer uses
   * intervalMillis instead.
   */
  public volatile static long flushIntervalMillis = TimeUnit.SECONDS.toMillis(15);
  private final Handler handler;
  /**
   * Shared by all batchers; iteration follows insertion order, so listeners are called in the
   * order they were added.
   */
  private static final Set<RecycleListener> recycleListeners =
      Collections.synchronizedSet(new LinkedHashSet<RecycleListener>());

  /**
   * Creates a batcher which sends the pending events periodically.
   *
   * @param intervalMillis 定时发送的间隔
   */
  public TrackBatcher(@IntRange(from = 10) long intervalMillis, @NonNull TrackSender sender,
      @NonNull Tracker tracker) {
    this.intervalMillis = intervalMillis;
    this.reporter = sender;
    this.tracker = tracker;
    this.lastActivityTime = System.currentTimeMillis();

    // Timed flushes run on the worker thread, while a flush triggered by enqueue runs on the
    // caller's thread.
    handler = new Handler(HandlerThreads.getWorkerThread().getLooper());
    handler.postDelayed(flushTask, intervalMillis);
  }

  /**
   * 立即发送，不管现在是什么时候。 因此，调用者必须确保时机的准确性。
   *
   * @see #enqueue(TrackData, boolean)
   */
  private void flush() {
    // no more triggers for now
    handler.removeCallbacks(flushTask);

    // 取出所有待发送埋点
    final List<TrackData> list = drainPending();
    Logger.debug("开始上传实时埋点 list: %s, time: %s", list, System.currentTimeMillis());
    // An empty drain skips the sender but still re-arms the timer.
    if (!list.isEmpty()) {
      // Both callbacks refer to the same drained list, so a failed batch is put back exactly as it
      // was sent.
      reporter.send(list, new Runnable() {
        @Override public void run() {
          sendBatch(list);
        }
      }, new Runnable() {
        @Override public void run() {
          restorePending(list);
        }
      });
    }

    // trigger to flush again
    handler.postDelayed(flushTask, intervalMillis);
  }

  /**
   * 发送成功后，回收埋点及其业务对象
   */
  private void sendBatch(List<TrackData> list) {
    // The info object is read and recycled before the data is released, because release clears the
    // record.
    for (TrackData data : list) {
      recycleObject(data.info);
      tracker.release(data);
    }

  }

  private void recycleObject(Object info) {
    if (null == info) {
      Logger.debug("要回收的对象为null，不用回收");
      return;
    }
    // 回收对象
    for (RecycleListener listener : recycleListeners) {
      listener.onRecycle(info);
    }
  }

  /**
   * 上报一个事件
   */
  public void track(@NonNull Object event) {
    Preconditions.checkNotNull(event);
    enqueue(tracker.createTrackData(event), isAnnotated(event));
  }

  /**
   * 加入待定埋点，必要时立即发送
   */
  public void enqueue(@NonNull TrackData data, boolean isAnnotated) {
    Preconditions.checkNotNull(data);

    synchronized (lock) {
      pending.add(data);

      // Trimming happens under the same lock as the add, so the size never stays above maxPending
      // once the lock is released.
      trimToMax(pending);
    }

    // Example: with the default 15,000 ms window, an event 10 s after construction flushes now,
    // while one at 20 s waits for the timer unless it is realtime.
    if (isAnnotated || isRecentlyActive()) {
      Logger.info("实时发送埋点， cause：%s", data);
      flush();
    }
  }

  private boolean isAnnotated(@NonNull Object event) {
    return TrackAnnotations.isRealtime(event);
  }

  /**
   * 是否仍在创建后的flushIntervalMillis时间之内
   */
  private boolean isRecentlyActive() {
    // lastActivityTime is set once in the constructor, so this window only ever covers the start
    // of the batcher's life.
    return System.currentTimeMillis() - lastActivityTime <= flushIntervalMillis;
  }

  private void restorePending(@NonNull Collection<TrackData> list) {
    synchronized (lock) {
      // Restored items go in front of anything enqueued meanwhile, which keeps the oldest events
      // first.
      pending.addAll(0, Preconditions.checkNotNull(list));
      trimToMax(pending);
    }
  }

  /**
   * 超过最大数量时，移除最老的埋点
   */
  private void trimToMax(List<TrackData> list) {
    // Removes from the front, so with maxPending 5000, 4990 pending and a batch of 20 restored,
    // the first 10 restored items are dropped.
    while ((list.size() > maxPending)) {
      Logger.warn("超过最大数量限制，移除最老的埋点：%s", list.remove(0));
    }
  }

  @NonNull
  private List<TrackData> drainPending() {
    synchronized (lock) {
      if (pending.isEmpty()) {
        return Collections.emptyList();
      }
      // Copying and then clearing under the lock gives the sender a list that later enqueues
      // cannot change.
      ArrayList<TrackData> list = new ArrayList<>(pending);
      pending.clear();
      return list;
    }
  }
}

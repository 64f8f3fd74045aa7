/*
 * Reuses TrackData objects through a thread-safe pool that holds up to 100 idle instances. obtain
 * takes one from the pool or allocates a new one, and recycle returns one. The public counters
 * tally reuses and allocations. Objects are not reset here.
 */
package com.quavatro.inke.base.track;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import com.quavatro.ingkee.base.utils.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackDataPool {

  public static final AtomicInteger hitCount = new AtomicInteger(0);
  public static final AtomicInteger missCount = new AtomicInteger(0);
  private static final Pools.Pool<TrackData> pool = new Pools.SynchronizedPool<>(100);

  public static void recycle(TrackData data) {
    if (data != null) {
      // When the pool already holds 100 objects, the returned one is not kept; returning an object
      // that is already pooled throws IllegalStateException.
      pool.release(data);
    }
  }

  @NonNull public static TrackData obtain() {
    TrackData data = pool.acquire();
    if (data == null) {
      // missCount counts only allocations, and hitCount counts only reuses.
      Logger.debug("分配埋点对象，missCount: %s, hitCount: %s",
          missCount.incrementAndGet(), hitCount.get());
      data = new TrackData();
    } else {
      hitCount.incrementAndGet();
    }
    return data;
  }


}

package com.quavatro.inke.base.track;

/**
 * Turns events into track data and takes the data back once sent.
 */
public interface Tracker {
  TrackData createTrackData(Object info);

  void release(TrackData data);
}

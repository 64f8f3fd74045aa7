package com.quavatro.inke.base.track;

import java.util.List;

/**
 * Sends a batch of track data; runs onSuccess when the server took it, onFailure otherwise.
 */
public interface TrackSender {
  void send(List<TrackData> trackDataList, Runnable onSuccess, Runnable onFailure);
}

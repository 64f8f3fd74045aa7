/*
 * Pairs an update model with its download task; UpdateManager receives it through EventBus and
 * offers to install the file at the task's path.
 */
package com.quavatro.gamestreaming.update;

import com.wellara.gamestreaming.model.update.UpdateModel;
import com.quavatro.ingkee.common.server.download.download.DownloadTask;

public class UpdateEvent {
  public UpdateModel model;
  public DownloadTask download;

  public UpdateEvent(UpdateModel model, DownloadTask download) {
    this.model = model;
    this.download = download;
  }
}

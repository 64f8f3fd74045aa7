/*
 * Receives an update model, a message and a mode flag, and presents the update accordingly.
 */
package com.quavatro.gamestreaming.update;

import android.content.Context;

import com.wellara.gamestreaming.model.update.UpdateModel;

public interface UpdateCallback {
  void showUpdate(Context context, UpdateModel updateModel, String updateMessage, int flag);
}

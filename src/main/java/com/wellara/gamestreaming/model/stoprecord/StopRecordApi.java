/*
 * Contract for the end-of-broadcast actions: fetching a finished live's statistics and deleting
 * its recorded video, each reporting through a ResultCallback.
 */
package com.wellara.gamestreaming.model.stoprecord;

import com.wellara.gamestreaming.entity.live.LiveStatisticModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

public interface StopRecordApi {

    void stopRecord(String id, ResultCallback<LiveStatisticModel> callback);

    void deleteVideo(String id, ResultCallback<BaseModel> callback);
}

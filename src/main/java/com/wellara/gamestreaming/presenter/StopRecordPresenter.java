/*
 * Handles the end of a recording for the current live session. Opening fetches the stop-record
 * statistics and shows the viewer and gold counts, while closing asks for the recorded video to be
 * deleted. Both read the live model from LiveNetManager at call time and do nothing when there is
 * none.
 */
package com.wellara.gamestreaming.presenter;

import android.util.Log;

import com.wellara.gamestreaming.callback.StreamCallbacks;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.entity.live.LiveStatisticModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.stoprecord.StopRecordApi;
import com.wellara.gamestreaming.model.stoprecord.StopRecordApiImpl;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class StopRecordPresenter implements StreamCallbacks.StateCallback {

    private LiveModel liveModel = null;
    private StopRecordApi stopRecordRepository = new StopRecordApiImpl();
    private StreamCallbacks.StreamListener view ;

    public StopRecordPresenter(StreamCallbacks.StreamListener view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onOpen() {
        // Read again on each call rather than cached, so the id always belongs to the live model
        // that is current at that moment.
        liveModel = LiveNetManager.getInstance().liveModel;
        if (liveModel != null) {
            stopRecordRepository.stopRecord(liveModel.id, new ResultCallback<LiveStatisticModel>() {
                @Override
                public void onResult(LiveStatisticModel objModel, int result) {
                    // Counts reach the view only when the result code is 0; any other code is
                    // ignored without notice.
                    if(result == 0){
                        Log.d("stopRecordNum", objModel.gold_num + "      " + objModel.viewd_num);
                        // Both counts are turned into strings by concatenation before they are
                        // handed to the view.
                        view.onMessage(objModel.viewd_num + "");
                        view.onNotice(objModel.gold_num + "");
                    }

                }

            });
        }

    }

    @Override
    public void onClose() {
        liveModel = LiveNetManager.getInstance().liveModel;
        if (liveModel != null) {
            stopRecordRepository.deleteVideo(liveModel.id, new ResultCallback<BaseModel>() {
                @Override
                public void onResult(BaseModel objModel, int result) {
                    if(result == 0){
                        Log.d("deleteVedio", "delete vedio is success! ");
                    }
                }
            });
        }
    }
}

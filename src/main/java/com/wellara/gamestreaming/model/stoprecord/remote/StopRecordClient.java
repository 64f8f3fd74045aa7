/*
 * Lazily created singleton through which StopRecordApiImpl reaches the stop-record requests. Each
 * method forwards to StopRecordRequests and returns the Observable unchanged. Scheduling and
 * subscription are left to the caller.
 */
package com.wellara.gamestreaming.model.stoprecord.remote;

import com.wellara.gamestreaming.entity.live.LiveStatisticModel;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import rx.Observable;

public class StopRecordClient {

    private static volatile StopRecordClient instance;

    public static StopRecordClient getInstance() {
        if (instance == null) {
            synchronized (StopRecordClient.class) {
                if (instance == null) {
                    instance = new StopRecordClient();
                }
            }
        }
        return instance;
    }

    public Observable<GenericResponser<LiveStatisticModel>> fetchLiveStatistic(String liveId) {
        // No HttpCallback is passed, so the caller consumes the result through the returned
        // Observable.
        Observable<GenericResponser<LiveStatisticModel>> fetchlist = StopRecordRequests.fetchLiveStatistic(liveId, null);
        return fetchlist;
    }

    public Observable<GenericResponser<BaseModel>> deleteVideo(String id){
        return StopRecordRequests.deleteVideo(id);
    }

}

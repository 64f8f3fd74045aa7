/*
 * Static builders for the two stop-record requests. Each fills a parameter object with the given
 * id and hands it to SecureRequest with a GenericResponser typed for the expected reply, then
 * returns the resulting Observable.
 */
package com.wellara.gamestreaming.model.stoprecord.remote;

import com.wellara.gamestreaming.entity.live.LiveStatisticModel;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.model.stoprecord.request.ReqDeleteVedio;
import com.wellara.gamestreaming.model.stoprecord.request.ReqOnlineNumParam;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import rx.Observable;

public class StopRecordRequests {

    /**
     * The live id goes into ReqOnlineNumParam.id for the LIVE_STATISTIC path, and the reply is
     * parsed as LiveStatisticModel.
     */
    public static Observable<GenericResponser<LiveStatisticModel>> fetchLiveStatistic(String liveId, HttpCallback<GenericResponser<LiveStatisticModel>> loadListener) {

        ReqOnlineNumParam param = new ReqOnlineNumParam();
        param.id = liveId;
        Observable<GenericResponser<LiveStatisticModel>> request = SecureRequest.request(param, new GenericResponser<LiveStatisticModel>(LiveStatisticModel.class),
                loadListener, (byte) 0);
        return request;
    }

    /**
     * Uses requestRaw with no listener, like the admin add and remove calls, and parses the reply
     * only as BaseModel.
     */
    public static Observable<GenericResponser<BaseModel>> deleteVideo(String id){
        ReqDeleteVedio param = new ReqDeleteVedio();
        param.id=id;
        Observable<GenericResponser<BaseModel>> request = SecureRequest.requestRaw(param,new GenericResponser<BaseModel>(BaseModel.class),null,(byte) 0);
        return request;
    }

}

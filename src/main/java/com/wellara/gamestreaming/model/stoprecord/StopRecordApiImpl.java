/*
 * Implements StopRecordApi by running StopRecordClient's requests on the RxJava io scheduler and
 * delivering results on the Android main thread, so ResultCallback.onResult runs there. Both
 * methods follow the same pattern. A raw Subscriber casts each emitted item to the expected
 * GenericResponser type. It forwards the data and response code only when the response is valid
 * and carries data. Errors are logged with a stack trace and do not reach the callback. An invalid
 * or empty response also produces no callback.
 */
package com.wellara.gamestreaming.model.stoprecord;

import android.util.Log;

import com.wellara.gamestreaming.entity.live.LiveStatisticModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.stoprecord.remote.StopRecordClient;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import rx.Subscriber;

public class StopRecordApiImpl implements StopRecordApi {

    @Override
    public void stopRecord(String id, final ResultCallback<LiveStatisticModel> callback) {
        // subscribeOn moves the network call off the caller's thread, and observeOn hands onNext
        // back to the main thread before the callback runs.
        StopRecordClient.getInstance().fetchLiveStatistic(id).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("stopRecordImpl", "there are something wrong");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object result) {
                        // The raw Subscriber receives Object, so this cast relies on
                        // fetchLiveStatistic emitting GenericResponser<LiveStatisticModel>.
                        handleResult((GenericResponser<LiveStatisticModel>) result);
                    }

                    public void handleResult(GenericResponser<LiveStatisticModel> result) {
                        if (result != null) {
                            GenericResponser<LiveStatisticModel> resp = result;
                            // Only a valid response with non-null data reaches the caller.
                            // onResult gets the model together with the server's response code.
                            if (resp.isValid() && resp.getData() != null) {
                                LiveStatisticModel model = resp.getData();
                                callback.onResult(model, resp.getCode());
                            }
                        }
                    }
                });
    }

    @Override
    public void deleteVideo(String id, final ResultCallback<BaseModel> callback) {

        // Same threading as stopRecord: the request runs on io and the result arrives on the main
        // thread.
        StopRecordClient.getInstance().deleteVideo(id).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("stopRecordImpl", "there are something wrong");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((GenericResponser<BaseModel>) result);
                    }

                    public void handleResult(GenericResponser<BaseModel> result) {
                        Log.d("deleteVedio", "" + result.isValid());
                        if (result != null) {
                            GenericResponser<BaseModel> resp = result;
                            // As in stopRecord, the callback fires only when the response is valid
                            // and its BaseModel data is non-null.
                            if (resp.isValid() && resp.getData() != null) {
                                BaseModel mode = resp.getData();
                                callback.onResult(mode, resp.getCode());
                            }
                        }
                    }
                });
    }

}

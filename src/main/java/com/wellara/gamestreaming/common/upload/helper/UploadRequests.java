/*
 * Sends the two network calls of an upload. requestUploadAddresses posts the per-file entries and
 * parses the reply with an AddressResponseParser that holds the records. uploadFiles starts one
 * upload per returned address, reading fileLocalPath, which that parser copies from the records.
 */
package com.wellara.gamestreaming.common.upload.helper;

import android.util.Log;

import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.common.upload.RecordModel;
import com.wellara.gamestreaming.common.upload.UploadAddressModel;
import com.wellara.gamestreaming.common.upload.parser.AddressResponseParser;
import com.wellara.gamestreaming.common.upload.req.ReqUploadAddressParam;
import com.wellara.gamestreaming.common.upload.req.UploadParamEntity;
import com.quavatro.ingkee.common.http.parser.UploadResponser;
import com.quavatro.ingkee.common.server.upload.callback.UploadListener;
import com.quavatro.ingkee.common.server.request.ReqUploadParam;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class UploadRequests {
    private static final String TAG = "b";

    static Observable<AddressResponseParser> requestUploadAddresses(RecordModel[] recordList, UploadParamEntity[] params) {
        ReqUploadAddressParam param = new ReqUploadAddressParam();
        param.resource = Arrays.asList(params);
        // The records go to the parser so it can copy each file path onto the address at the same
        // index.
        return SecureRequest.requestRaw(param, new AddressResponseParser(Arrays.asList(recordList)), null, (byte) 0);
    }

    static Observable<UploadResponser> uploadFiles(List<UploadAddressModel> models, final UploadListener callback) {
        return Observable.from(models).flatMap(new Func1<UploadAddressModel, Observable<UploadResponser>>() {
            @Override
            public Observable<UploadResponser> call(UploadAddressModel item) {
                Log.d(UploadRequests.TAG, "call: reqUpload");
                // Each address carries its own url, method and optional headers; the file comes
                // from the fileLocalPath set during parsing.
                ReqUploadParam param = new ReqUploadParam(item.url, new File(item.fileLocalPath));
                param.method = item.method;
                if (item.headers != null) {
                    // Headers are copied into a new LinkedHashMap so the request gets its own map,
                    // in the parsed key order.
                    param.headers(new LinkedHashMap<>(item.headers.map));
                }
                // Fully qualified because this class has the same simple name.
                return com.quavatro.ingkee.common.server.UploadRequests.upload(callback, param);
            }
        });
    }
}

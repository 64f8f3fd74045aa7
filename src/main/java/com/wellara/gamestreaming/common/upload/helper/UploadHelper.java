/*
 * Uploads local files in two steps. buildUploadParams turns each RecordModel into a size, digest,
 * task and seq entry, and UploadRequests asks the server for one upload address per entry. Each
 * returned address is then uploaded to through UploadRequests.uploadFiles. AddressResponseParser
 * links each address back to a local path by its position in the record list, so the same params
 * array feeds both the entries and the parser. createRecord fills a RecordModel from a path on
 * disk, and the single shared instance is reached through getInstance.
 */
package com.wellara.gamestreaming.common.upload.helper;

import com.wellara.gamestreaming.common.upload.RecordModel;
import com.wellara.gamestreaming.common.upload.UploadAddressModel;
import com.wellara.gamestreaming.common.upload.parser.AddressResponseParser;
import com.wellara.gamestreaming.common.upload.req.UploadParamEntity;
import com.quavatro.ingkee.common.http.parser.UploadResponser;
import com.quavatro.ingkee.common.server.upload.callback.UploadListener;
import com.quavatro.ingkee.common.util.crypto.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class UploadHelper {
    private static final String TAG = "a";
    private Map<String, RecordModel> pendingRecords = new HashMap();

    private UploadHelper() {
    }

    /**
     * Holder class: the instance is created the first time getInstance touches it, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static UploadHelper INSTANCE = new UploadHelper();
    }

    public static UploadHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Observable<UploadResponser> upload(final String task, final String seq, final UploadListener listener, final RecordModel... params) {
        final ArrayList<UploadParamEntity> headers = buildUploadParams(task, seq, params);
        // filter runs handleResult first so that isSuccess reflects dm_error and the address
        // count; a failing reply is dropped, so nothing is uploaded and no UploadResponser is
        // emitted for it.
        return UploadRequests.requestUploadAddresses(params, headers.toArray(new UploadParamEntity[headers.size()])).filter(new Func1<AddressResponseParser, Boolean>() {
            @Override
            public Boolean call(AddressResponseParser jsonResponse) {
                jsonResponse.handleResult();
                return jsonResponse.isSuccess();
            }
        }).map(new Func1<AddressResponseParser, ArrayList<UploadAddressModel>>() {
            @Override
            public ArrayList<UploadAddressModel> call(AddressResponseParser addressParser) {
                return addressParser.addressList.response;
            }
        }).flatMap(new Func1<ArrayList<UploadAddressModel>, Observable<UploadResponser>>() {
            @Override
            public Observable<UploadResponser> call(ArrayList<UploadAddressModel> uploadAddressModels) {
                return UploadRequests.uploadFiles(uploadAddressModels, listener);
            }
        });
    }

    public static RecordModel createRecord(String type, String localPath) {
        RecordModel record = new RecordModel();
        // Both name and path hold the full local path as given.
        record.fileName = localPath;
        record.filePath = localPath;
        File file = new File(record.filePath);
        record.type = type;
        record.md5 = Md5Utils.md5Trimmed(file);
        // File.length() gives 0 for a file that does not exist.
        record.length = file.length();
        return record;
    }

    public ArrayList<UploadParamEntity> buildUploadParams(String task, String seq, RecordModel... recordModels) {
        // A null array returns null rather than an empty list.
        if (recordModels == null) {
            return null;
        }
        ArrayList<UploadParamEntity> params = new ArrayList();
        for (int i = 0; i < recordModels.length; i++) {
            RecordModel record = recordModels[i];
            // Null records are skipped, so the list can be shorter than the array and its indexes
            // need not match it.
            if (record != null) {
                UploadParamEntity headerItem = new UploadParamEntity();
                headerItem.type = record.type;
                headerItem.length = record.length;
                headerItem.md5 = record.md5;
                headerItem.task = task;
                headerItem.seq = seq;
                params.add(headerItem);
            }
        }
        return params;
    }
}

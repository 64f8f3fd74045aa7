package com.wellara.gamestreaming.presenter.conversion;

import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.param.IParamEntity;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.model.ResultCallback;

/**
 * Sends one request of the income screens and hands the reply, or on failure a model that carries
 * only the error, to the callback with its dm_error.
 */
final class ConversionRequests {

    private ConversionRequests() {
    }

    static <T extends BaseModel> void send(IParamEntity param, final Class<T> type, final ResultCallback<T> callback) {
        SecureRequest.request(param, new GenericResponser<>(type), new HttpCallback<GenericResponser<T>>() {
            @Override
            public void onSuccess(GenericResponser<T> result) {
                T data = result.getData();
                callback.onResult(data, data == null ? -1 : data.dm_error);
            }

            @Override
            public void onError(int errType, String error) {
                T failed = null;
                try {
                    failed = type.newInstance();
                    failed.dm_error = errType;
                    failed.error_msg = error;
                } catch (Exception e) {
                    // no model to carry the error
                }
                callback.onResult(failed, errType);
            }
        }, (byte) 0).subscribe();
    }
}

package com.quavatro.ingkee.common.http.callback;

import com.quavatro.ingkee.common.http.parser.BaseParser;

/**
 * T is the parser type of a successful result. Failures report an error type code and a
 * description.
 */
public interface HttpCallback<T extends BaseParser> {

    /**
     * @param result The result Entity
     */
    void onSuccess(T result);

    /**
     * @param errType error type
     * @param error error code description
     */
    void onError(int errType, String error);
}

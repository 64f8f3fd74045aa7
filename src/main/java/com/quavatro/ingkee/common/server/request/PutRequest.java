/*
 * An upload request whose getMethod reports PUT; the URL, headers and file come from BaseRequest.
 */
package com.quavatro.ingkee.common.server.request;

public class PutRequest extends BaseRequest {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "PUT";
    }
}

/*
 * An upload request whose getMethod reports POST; the URL, headers and file come from BaseRequest.
 */
package com.quavatro.ingkee.common.server.request;

public class PostRequest extends BaseRequest {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}

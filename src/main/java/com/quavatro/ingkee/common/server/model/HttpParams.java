/*
 * Each name maps to a list, so one field can carry several values or files, kept in insertion
 * order.
 */
package com.quavatro.ingkee.common.server.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Form values and files of a request body, see HttpRequestUtils.toRequestBody.
 */
public class HttpParams {

    public Map<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public Map<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    /**
     * Holds the file, the name it is sent under and its content type.
     */
    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;
    }
}

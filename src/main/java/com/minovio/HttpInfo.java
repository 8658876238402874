/*
 * Carries one HTTP request and, after it has run, its outcome. A Builder gathers the url, form
 * params, an optional JSON body, request headers, upload files and a request type, and build hands
 * those same references to a new HttpInfo. OkHttpUtil reads them through the package-private
 * getters and sends the request. It then calls setResult to fill in the return code, HTTP status,
 * body text and response headers. The result fields stay zero or null until setResult runs, so
 * callers read them from the callbacks.
 */
package com.minovio;

import com.minovio.callback.ProgressCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次请求: 请求参数与返回结果
 */
public class HttpInfo {

    /** 请求方式 */
    public static final int POST = 1;
    /**
     * OkHttpUtil checks only for GET; any other value, POST included, sends a body.
     */
    public static final int GET = 2;

    /** 返回码 */
    public static final int SUCCESSFUL = 1;
    /**
     * Set when the call itself failed or the body could not be read; netCode is then -1 and
     * retDetail holds the exception message.
     */
    public static final int NET_FAILURE = 2;
    /**
     * Set when a response arrived with a status outside 200–299; retDetail then holds that
     * response's body.
     */
    public static final int REQUEST_FAILURE = 3;

    private String url;
    private Map<String, String> params;
    /**
     * When not null, a POST sends this text as the JSON body and params are left out entirely; a
     * GET ignores it.
     */
    private String paramJson;
    private Map<String, String> heads;
    private List<UploadFile> uploadFiles;
    private int requestType;

    private String retDetail;
    private int netCode;
    private int retCode;
    /**
     * Starts as an empty map, so getHeads does not return null before a result; setResult replaces
     * the whole map.
     */
    private Map<String, String> responseHeads = new HashMap<>();

    /**
     * Keeps the builder's own maps and list rather than copies, so changing the builder after
     * build also changes this instance.
     */
    private HttpInfo(Builder builder) {
        url = builder.url;
        params = builder.params;
        paramJson = builder.paramJson;
        heads = builder.heads;
        uploadFiles = builder.uploadFiles;
        requestType = builder.requestType;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private String url;
        /**
         * Insertion-ordered, so form fields and query parameters go out in the order they were
         * added; a repeated key keeps its first position but takes the last value.
         */
        private Map<String, String> params = new LinkedHashMap<>();
        private String paramJson;
        private Map<String, String> heads = new LinkedHashMap<>();
        private List<UploadFile> uploadFiles = new ArrayList<>();
        /**
         * Defaults to POST; doPostAsync ignores this field and always posts.
         */
        private int requestType = POST;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Values become text through putStrings; a key already present is overwritten.
         */
        public Builder addParams(Map<String, ?> params) {
            putStrings(this.params, params);
            return this;
        }

        public Builder addParamJson(String json) {
            this.paramJson = json;
            return this;
        }

        public Builder addHeads(Map<String, ?> heads) {
            putStrings(this.heads, heads);
            return this;
        }

        public Builder addHead(String key, String value) {
            this.heads.put(key, value);
            return this;
        }

        /** 上传文件, 文件名取路径中的名字 */
        public Builder addUploadFile(String param, String filePath, ProgressCallback callback) {
            // A null fileName makes doUploadFileAsync use the last segment of filePath as the
            // part's file name.
            return addUploadFile(param, null, filePath, callback);
        }

        /** 上传文件, 以 fileName 为文件名 */
        public Builder addUploadFile(String param, String fileName, String filePath, ProgressCallback callback) {
            uploadFiles.add(new UploadFile(param, fileName, filePath, callback));
            return this;
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        /** 值转成文字, 空值保留为 null */
        private static void putStrings(Map<String, String> to, Map<String, ?> from) {
            if (from != null) {
                for (Map.Entry<String, ?> e : from.entrySet()) {
                    // String.valueOf turns, for example, an Integer 5 into "5"; null is kept so
                    // the senders can skip that key.
                    to.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }

    /** 待上传的文件 */
    static class UploadFile {
        final String param;
        final String fileName;
        final String filePath;
        final ProgressCallback callback;

        UploadFile(String param, String fileName, String filePath, ProgressCallback callback) {
            this.param = param;
            this.fileName = fileName;
            this.filePath = filePath;
            this.callback = callback;
        }
    }

    public String getUrl() {
        return url;
    }

    Map<String, String> getParams() {
        return params;
    }

    String getParamJson() {
        return paramJson;
    }

    Map<String, String> getRequestHeads() {
        return heads;
    }

    List<UploadFile> getUploadFiles() {
        return uploadFiles;
    }

    int getRequestType() {
        return requestType;
    }

    /** 返回内容, 失败时为原因 */
    public String getRetDetail() {
        return retDetail;
    }

    /** HTTP 状态码 */
    public int getNetCode() {
        return netCode;
    }

    public int getRetCode() {
        return retCode;
    }

    /** 返回的响应头 */
    public Map<String, String> getHeads() {
        return responseHeads;
    }

    /**
     * Called once per request by OkHttpUtil, from the OkHttp worker thread, or from the caller's
     * thread on a cache hit.
     */
    void setResult(int retCode, int netCode, String retDetail, Map<String, String> responseHeads) {
        this.retCode = retCode;
        this.netCode = netCode;
        this.retDetail = retDetail;
        this.responseHeads = responseHeads;
    }

    @Override
    public String toString() {
        return "HttpInfo{url=" + url + ", netCode=" + netCode + ", retCode=" + retCode + ", retDetail=" + retDetail + "}";
    }
}

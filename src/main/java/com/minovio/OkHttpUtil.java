/*
 * Sends HttpInfo requests through one shared OkHttp client and hands the results to callbacks on
 * the Android main thread. request builds either a GET with query parameters or a POST with a JSON
 * or form body, then enqueues it. On completion, read copies status, headers and body into the
 * HttpInfo, and deliver posts onSuccess or onFailure to the main looper. With CACHE_THEN_NETWORK,
 * successful bodies go into a static map shared by all instances and are reused for
 * cacheSurvivalTime seconds. doUploadFileAsync builds a multipart body whose file parts report
 * byte progress, and target can redirect every request to the host named by a system property.
 */
package com.minovio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.minovio.callback.Callback;
import com.minovio.callback.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 基于 OkHttp 的网络请求: 异步请求, 回调在主线程执行
 */
public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";

    /** 缓存方式 */
    public static final int FORCE_NETWORK = 1;
    /**
     * Only this value makes request read and fill the cache; any other value, FORCE_NETWORK
     * included, always goes to the network.
     */
    public static final int CACHE_THEN_NETWORK = 4;

    /**
     * 设置此系统属性 (如 http://127.0.0.1:8080) 后, 所有请求发往该地址, 路径与参数不变。
     * 不设置时 (手机上) 请求按原地址发送。
     */
    public static final String SERVER_PROPERTY = "jzface.server";

    /**
     * One client for every instance, so all requests share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 缓存: 请求 -> {时间, 返回内容} */
    private static final Map<String, Object[]> cache = new ConcurrentHashMap<>();

    /**
     * Used only in the log message written when a callback throws.
     */
    private final Object tag;
    private final int cacheType;
    /**
     * In seconds; with the default 0 no cached entry ever counts as fresh.
     */
    private final int cacheSurvivalTime;

    private OkHttpUtil(Object tag, int cacheType, int cacheSurvivalTime) {
        this.tag = tag;
        this.cacheType = cacheType;
        this.cacheSurvivalTime = cacheSurvivalTime;
    }

    public static OkHttpUtil getDefault(Object tag) {
        // No caching: FORCE_NETWORK with a survival time of 0.
        return new OkHttpUtil(tag, FORCE_NETWORK, 0);
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private int cacheType = FORCE_NETWORK;
        private int cacheSurvivalTime;

        public Builder setCacheType(int cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        /** 缓存有效时间, 秒 */
        public Builder setCacheSurvivalTime(int seconds) {
            this.cacheSurvivalTime = seconds;
            return this;
        }

        public OkHttpUtil build(Object tag) {
            return new OkHttpUtil(tag, cacheType, cacheSurvivalTime);
        }
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        // Posts regardless of the HttpInfo's request type.
        request(info, HttpInfo.POST, callback);
    }

    public void doAsync(HttpInfo info, Callback callback) {
        request(info, info.getRequestType(), callback);
    }

    /** 上传 info 中的文件, 结果交给各文件的 ProgressCallback */
    public void doUploadFileAsync(final HttpInfo info) {
        // Form parts are added first, then one part per file, in the order they were added.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : info.getParams().entrySet()) {
            // Null-valued params are dropped, as in request.
            if (e.getValue() != null) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        for (HttpInfo.UploadFile f : info.getUploadFiles()) {
            File file = new File(f.filePath);
            String name = f.fileName != null ? f.fileName : file.getName();
            // Each file is sent as application/octet-stream; progressBody adds progress reporting
            // only when that file has a callback.
            body.addFormDataPart(f.param, name, progressBody(RequestBody.create(MediaType.parse("application/octet-stream"), file), f.callback));
        }
        RequestBody requestBody = body.build();
        Request.Builder request = new Request.Builder().url(target(info.getUrl())).post(requestBody);
        addHeads(request, info);
        // There is no cache lookup or store here; the outcome goes only to the files'
        // ProgressCallbacks, never to a Callback.
        client.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks that no HTTP status exists; the exception message, or "null", becomes
                // retDetail.
                info.setResult(HttpInfo.NET_FAILURE, -1, String.valueOf(e.getMessage()), new HashMap<String, String>());
                for (HttpInfo.UploadFile f : info.getUploadFiles()) {
                    uploadDone(info, f.callback, f.filePath);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status still ends here. read records REQUEST_FAILURE, and every
                    // file callback gets the same HttpInfo to inspect.
                    read(info, response);
                } catch (IOException e) {
                    // A failure while reading the body is reported as NET_FAILURE, by the same
                    // path as a failed call.
                    onFailure(call, e);
                    return;
                }
                for (HttpInfo.UploadFile f : info.getUploadFiles()) {
                    uploadDone(info, f.callback, f.filePath);
                }
            }
        });
    }

    private void uploadDone(final HttpInfo info, final ProgressCallback callback, final String path) {
        if (callback == null) {
            return;
        }
        // Runs on OkHttp's worker thread before the main-thread variant is posted, so
        // onResponseSync always starts before onResponseMain.
        callback.onResponseSync(path, info);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponseMain(path, info);
            }
        });
    }

    private RequestBody progressBody(final RequestBody body, final ProgressCallback callback) {
        // Without a callback the file body is sent unwrapped.
        if (callback == null) {
            return body;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Read once before writing; a length of -1 or 0 makes every reported percent 0.
                final long total = contentLength();
                // The ForwardingSink sees each chunk as it is passed on to the real sink, so the
                // count is the number of bytes actually handed on.
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final long done = written;
                        // Each chunk posts its own update with a snapshot of done. If 8192-byte
                        // chunks were written from a 20000-byte file, the updates would be 40, 81
                        // and 100 percent, and only the last has done true.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                callback.onProgressMain(percent, done, total, done == total);
                            }
                        });
                    }
                });
                body.writeTo(counting);
                // Pushes the bytes still held in the buffer through the counting sink; without it
                // the tail of the file would not be written or counted.
                counting.flush();
            }
        };
    }

    private void request(final HttpInfo info, int requestType, final Callback callback) {
        // Cache key text: for example, a url U with params {a=1} and no JSON gives U +
        // "{a=1}null".
        final String key = info.getUrl() + info.getParams() + info.getParamJson();
        if (cacheType == CACHE_THEN_NETWORK) {
            Object[] cached = cache.get(key);
            // Fresh means younger than cacheSurvivalTime seconds. With 60 the limit is 60000 ms,
            // so an entry stored 30 s ago is used and one stored 61 s ago is fetched again.
            if (cached != null && System.currentTimeMillis() - (Long) cached[0] < cacheSurvivalTime * 1000L) {
                // A cache hit reports status 200 with empty headers and returns before any network
                // call.
                info.setResult(HttpInfo.SUCCESSFUL, 200, (String) cached[1], new HashMap<String, String>());
                deliver(info, callback, true);
                return;
            }
        }
        Request.Builder request = new Request.Builder();
        // Every type other than GET takes the POST branch.
        if (requestType == HttpInfo.GET) {
            HttpUrl.Builder url = target(info.getUrl()).newBuilder();
            for (Map.Entry<String, String> e : info.getParams().entrySet()) {
                if (e.getValue() != null) {
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            request.url(url.build()).get();
        } else {
            RequestBody body;
            // A JSON body takes precedence; params are then not sent at all.
            if (info.getParamJson() != null) {
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info.getParamJson());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : info.getParams().entrySet()) {
                    // 表单不接受空值, 为空的参数不发送
                    if (e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
                body = form.build();
            }
            request.url(target(info.getUrl())).post(body);
        }
        // Headers are applied after the url and body; header() replaces any earlier value of the
        // same name.
        addHeads(request, info);
        client.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                info.setResult(HttpInfo.NET_FAILURE, -1, String.valueOf(e.getMessage()), new HashMap<String, String>());
                deliver(info, callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean ok;
                try {
                    ok = read(info, response);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Only 2xx bodies are cached, so a failure never overwrites a cached entry.
                if (ok && cacheType == CACHE_THEN_NETWORK) {
                    cache.put(key, new Object[]{System.currentTimeMillis(), info.getRetDetail()});
                }
                deliver(info, callback, ok);
            }
        });
    }

    private static boolean read(HttpInfo info, Response response) throws IOException {
        // 响应头名不区分大小写
        Map<String, String> heads = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : response.headers().names()) {
            // response.header returns the last value when a header name repeats, so only that
            // value is kept.
            heads.put(name, response.header(name));
        }
        // The whole body is read into memory as text, and a missing body becomes an empty string.
        // An IOException here reaches onResponse, which reports it as a network failure.
        String body = response.body() == null ? "" : response.body().string();
        // isSuccessful is true for codes 200–299; for example, 204 succeeds and 304 does not.
        boolean ok = response.isSuccessful();
        info.setResult(ok ? HttpInfo.SUCCESSFUL : HttpInfo.REQUEST_FAILURE, response.code(), body, heads);
        return ok;
    }

    private void deliver(final HttpInfo info, final Callback callback, final boolean success) {
        if (callback == null) {
            return;
        }
        // Posted to the main looper so that callbacks may touch views.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Catches anything the callback throws, including the checked exceptions Callback
                // declares, and logs it with the url and tag instead of letting it reach the main
                // looper.
                try {
                    if (success) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callback of " + info.getUrl() + " (" + tag + ")", e);
                }
            }
        });
    }

    private static void addHeads(Request.Builder request, HttpInfo info) {
        for (Map.Entry<String, String> e : info.getRequestHeads().entrySet()) {
            if (e.getValue() != null) {
                request.header(e.getKey(), e.getValue());
            }
        }
    }

    /** 请求地址; 设置了 SERVER_PROPERTY 时换成该地址的协议、主机和端口 */
    public static HttpUrl target(String url) {
        // HttpUrl.get throws IllegalArgumentException for text it cannot parse as an http or https
        // url.
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl to = HttpUrl.get(server);
        // Only the scheme, host and port change; the path, query and fragment are kept. For
        // example, an https url on port 443, with the property set to an http address on port
        // 8080, becomes http on that host and port with the same path and query.
        return httpUrl.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }
}
